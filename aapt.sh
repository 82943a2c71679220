#!/bin/bash
# Unpacks the support AARs (classes onto the class path, res for aapt) and has Debian's aapt
# build R.java and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
T="${1:-target}" res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}"; rm -rf "$d"; mkdir -p "$d" "$T/classes"
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi; done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"); fi
done
pkgs+=(com.jalnorix.stashdealvendor)
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf '%s\n' "android_resource_apk=$(cd "$T" && pwd)/resources.ap_" "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  > "$T/test-classes/com/android/tools/test_config.properties"
