#!/bin/bash
# Android build steps that Maven has no plugin for: unpacks the AARs that Maven copied to target/aar,
# puts their classes beside the app's, and runs Debian's aapt to make R and the resource apk
# that Robolectric loads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")/.."
ROOT=$PWD
T=$ROOT/target
mkdir -p "$T/classes/com/android/tools" "$T/generated-sources/r"
res=(-S "$ROOT/src/main/res")
packages=()
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$T/classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" "${res[@]}" \
  $([ -d src/main/assets ] && echo -A "$ROOT/src/main/assets") -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" ${extra:+--extra-packages "$extra"}
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.evbetor.rzp
PROPS
