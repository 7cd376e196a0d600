#!/usr/bin/env bash
# Run by Maven before compiling: does what Android's build tools would for this app.
# The AARs' classes go into target/classes, aapt makes R.java for the app and each library and the resources apk,
# and Robolectric is told where they are.
set -e
cd "$(dirname "$0")/target"
for f in aar/*.aar test-aar/*.aar; do rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"; done
for j in aar/*/classes.jar; do unzip -qo "$j" -d classes; done
for j in test-aar/*/classes.jar; do unzip -qo "$j" -d test-classes; done
packages=$(grep -ho 'package="[^"]*"' aar/*/AndroidManifest.xml | cut -d'"' -f2 | paste -sd:)
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
  $(printf -- '-S %s ' aar/*/res) -S ../stubs/play-services-ads/res -A ../src/main/assets --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_merged_assets=$PWD/../src/main/assets
android_custom_package=com.valdalor.learnsanskrit
EOF
