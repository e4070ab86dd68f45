#!/bin/sh
# Unpacks each AAR, puts its classes.jar on the class path (target/classes, or target/test-classes
# for test-scope AARs), runs aapt over the app's res/ and every AAR's res/ to write R.java for the
# app and each library package, and a resource apk that Robolectric finds through
# com/android/tools/test_config.properties.
set -eu
T=$PWD/target
mkdir -p "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res="-S src/main/res" pkgs=""
for a in "$T"/aar/*/*.aar; do
  d=${a%.aar}; unzip -qo "$a" -d "$d"
  case $a in */test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  unzip -qo "$d/classes.jar" -d "$out"
  if [ "$out" = "$T/classes" ]; then
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $res -A src/main/assets \
  --extra-packages "${pkgs#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  "android_resource_apk=$T/resources.ap_" "android_custom_package=com.valvovan.badr_hir" \
  > "$T/test-classes/com/android/tools/test_config.properties"
