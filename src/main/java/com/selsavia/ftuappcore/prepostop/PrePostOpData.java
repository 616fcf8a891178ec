/*
 * Builds the category tree from an XML asset with a pull parser. The root pre-post-op element
 * holds category elements, and each category either nests further categories or, when it has a
 * file attribute, is an instruction leaf. fromXml opens the asset and hands off to readPrePostOp,
 * which calls the recursive readCategory for each child; readCategory uses skip to pass over
 * unknown elements. Each read method starts on the start tag it expects and returns with the
 * parser on the matching end tag.
 */
package com.selsavia.ftuappcore.prepostop;

import android.content.Context;
import android.util.Xml;

import com.selsavia.ftuappcore.R;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PrePostOpData {

    private PrePostOpCategory rootCategory;

    public PrePostOpData(PrePostOpCategory rootCategory) {
        this.rootCategory = rootCategory;
    }

    /**
     * Any parse or I/O error is printed and turns into a null result; the stream is closed in
     * every case.
     */
    public static PrePostOpData fromXml(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            // Moves past the prolog and any whitespace to the first start tag, which readPrePostOp
            // then requires to be pre-post-op.
            parser.nextTag();
            PrePostOpCategory rootCategory = readPrePostOp(context, parser);
            return new PrePostOpData(rootCategory);
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // do nothing
                }
            }
        }
    }

    // Parses the root <pre-post-op> element and collects its top-level categories.
    private static PrePostOpCategory readPrePostOp(Context context, XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "pre-post-op");

        String title = parser.getAttributeValue(null, "title");
        if (title == null) {
            // A missing title attribute falls back to the app's string resource.
            title = context.getResources().getString(R.string.prePostOpView_title);
        }
        PrePostOpCategory rootCategory = new PrePostOpCategory(title);

        // The loop ends on the first end tag at this level. For well-formed input that is the
        // root's own closing tag, because readCategory consumes each child category up to its end
        // tag; text events are ignored.
        while (parser.next() != XmlPullParser.END_TAG) {
            if ((parser.getEventType() == XmlPullParser.START_TAG) && (parser.getName().equals("category")))
            {
                PrePostOpCategory category = readCategory(parser);
                rootCategory.addSubCategory(category);
            }
        }

        return rootCategory;
    }


    // Parses a <category> element, either a nested category or an instruction with a file
    private static PrePostOpCategory readCategory(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, "category");
        PrePostOpCategory category;
        String title = parser.getAttributeValue(null, "title");
        String file = parser.getAttributeValue(null, "file");
        if (file == null) { // Found a category; parse it and read its contents.

            category = new PrePostOpCategory(title);

            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if ((parser.getName().equals("category"))) {
                        PrePostOpCategory subCategory = readCategory(parser);
                        category.addSubCategory(subCategory);
                    } else {
                        skip(parser);
                    }
                }
            }

        } else { // Found an instruction; it has no children to read.

            PrePostOpInstruction instruction = new PrePostOpInstruction(title, file);
            category = instruction;
            category.addInstruction(instruction);

            // Advance to the </category> tag
            parser.nextTag();
            // An instruction element must be empty: if anything other than its closing tag
            // follows, require throws and the whole load fails.
            parser.require(XmlPullParser.END_TAG, null, "category");
        }

        return category;

    }

    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting from the current start tag until its matching end tag. For <a><b/></a>
        // the depth goes 1, 2, 1, 0 and stops on </a>.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    public PrePostOpCategory getRootCategory() {
        return rootCategory;
    }
}
