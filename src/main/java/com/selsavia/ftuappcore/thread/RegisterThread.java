/*
 * Sends a consult request as a multipart form POST on a background thread and reports the outcome
 * through a callback. run builds text parts from the RegistrationData fields, adds one app
 * identifier and any photos, and posts to the consult_requests.xml endpoint. It then calls
 * onRegisterThreadReturn exactly once, on this thread rather than the UI thread.
 */
package com.selsavia.ftuappcore.thread;

import android.text.TextUtils;

import com.selsavia.ftuappcore.data.RegistrationData;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RegisterThread extends Thread {
    private final String TAG = "RegisterThread";

    private RegisterThreadInterface mRegisterThreadInterface;
    private RegistrationData mRegisterData;

    private static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");

    public RegisterThread(RegisterThreadInterface registerThreadInterface, RegistrationData registerData) {
        mRegisterThreadInterface = registerThreadInterface;
        mRegisterData = registerData;
    }


    /**
     * Each RegisterThread instance builds its own client.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public void run() {
        super.run();

        boolean isSuccess = false;
        String responseString = null;
        MultipartBody.Builder multipartBody = new MultipartBody.Builder();
        multipartBody.setType(MultipartBody.FORM)
                .addFormDataPart("consult_request[first_name]", mRegisterData.first_name)
                .addFormDataPart("consult_request[last_name]", mRegisterData.last_name)
                .addFormDataPart("consult_request[phone_num]", mRegisterData.phone_num)
                .addFormDataPart("consult_request[email]", mRegisterData.email)
                .addFormDataPart("consult_request[comments]", mRegisterData.comments)
                .addFormDataPart("consult_request[city]", mRegisterData.city)
                .addFormDataPart("consult_request[state]", mRegisterData.state)
                .addFormDataPart("consult_request[country]", mRegisterData.country)
                .addFormDataPart("consult_request[preferred_contact_method]", mRegisterData.preferred_contact_method)
                .addFormDataPart("consult_request[preferred_contact_time]", mRegisterData.preferred_contact_time)
                .addFormDataPart("consult_request[preferred_practice_location]", mRegisterData.preferred_practice_location)
                .addFormDataPart("consult_request[procedure_interest]", mRegisterData.procedure_interest);

        // Exactly one identifier is sent: app_id when webAppIdentifier is null or empty, otherwise
        // online_app_identifier.
        if (TextUtils.isEmpty(mRegisterData.webAppIdentifier)) {
            multipartBody.addFormDataPart("consult_request[app_id]", mRegisterData.appId);
        } else {
            multipartBody.addFormDataPart("consult_request[online_app_identifier]", mRegisterData.webAppIdentifier);
        }


        // Photos are optional; each one present is sent as a JPEG file part with a fixed file
        // name.
        if (mRegisterData.before_photo != null) {
            multipartBody.addFormDataPart("consult_request[before_photo]", "before_photo.jpg",
                    RequestBody.create(MEDIA_TYPE_JPEG, mRegisterData.before_photo));
        }

        if (mRegisterData.after_photo != null) {
            multipartBody.addFormDataPart("consult_request[after_photo]", "after_photo.jpg",
                    RequestBody.create(MEDIA_TYPE_JPEG, mRegisterData.after_photo));
        }

        RequestBody requestBody = multipartBody.build();
        Request request = new Request.Builder()
                .url(System.getProperty("consult.portal.url", "https://web.consult-portal.example") + "/consult_requests.xml")
                .post(requestBody)
                .build();

        Response response;
        try {
            // execute blocks this thread until the server answers or the call fails.
            response = client.newCall(request).execute();
            responseString = response.body().string();
            // Only status 200 counts as success, so any other code, even another 2xx, is a
            // failure. The body has already been read by this point, so the callback still
            // receives it.
            if (response.code() != 200) {
                throw new IOException("Failed to submit consult request");
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRegisterThreadInterface.onRegisterThreadReturn(isSuccess, responseString);
    }

    /**
     * Callback interface for the register thread
     */
    public interface RegisterThreadInterface {
        /**
         * Receives whether the request returned 200, along with the response body text, which may
         * be null.
         */
        void onRegisterThreadReturn(boolean success, String response);
    }

}
