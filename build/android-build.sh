#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here, run by exec-maven-plugin at generate-sources:
#  1. unpack every AAR that copy-dependencies put under target/aars/{main,test}; the classes of
#     each go into target/classes (main) or target/test-classes (test), so javac and the tests see them;
#  2. one aapt run over this project's res and every AAR's res writes R for the app package,
#     com.selsavia.ftuappcore and each AAR package, and the resource table target/resources.ap_;
#  3. Robolectric's com/android/tools/test_config.properties, with absolute paths;
#  4. the native library libMorphViewRenderer.so from src/main/cpp into target/native.
# Usage: android-build.sh <project dir> <java home>
set -euo pipefail
base=$1; jhome=$2
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/native"

res_args=(); packages=com.selsavia.ftuappcore
for scope in main test; do
  dest=$t/classes; [ "$scope" = test ] && dest=$t/test-classes
  for aar in "$t"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=$t/aar/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$j" ] && (cd "$dest" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    fi
  done
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$fw" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --extra-packages "$packages"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.selsavia.mercyhealth
PROPS

if [ -d "$base/src/main/cpp" ]; then
  g++ -std=c++11 -O2 -shared -fPIC -I"$jhome/include" -I"$jhome/include/linux" \
    "$base"/src/main/cpp/*.cpp -lGLESv2 -o "$t/native/libMorphViewRenderer.so"
fi
