#!/bin/sh
# Unpacks PullToRefresh's apklib and androidx.test:monitor's classes, makes R and the resource package
# with Debian's aapt, and points Robolectric at them.
# $1: the project folder, $2: the build folder, $3: the unpacked PullToRefresh apklib.
set -e
base="$1"; build="$2"; ptr="$3"
mkdir -p "$build/generated-sources/r" "$build/test-classes/com/android/tools"
(cd "$ptr" && jar xf library.apklib)
(cd "$build/monitor" && jar xf monitor.aar classes.jar)
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" -S "$ptr/res" --auto-add-overlay \
    --extra-packages com.handmark.pulltorefresh.library \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$build/generated-sources/r" -F "$build/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.cyderia.app\n' \
    "$base/src/main/AndroidManifest.xml" "$build/resources.ap_" \
    > "$build/test-classes/com/android/tools/test_config.properties"
