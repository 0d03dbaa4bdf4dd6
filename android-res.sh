#!/usr/bin/env bash
# Unpacks the support-library AARs into target/classes, links src/main/res with Debian's aapt
# (generating R; one resource package per app) and writes one Robolectric test_config.properties per app.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
t="$base/target"
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar-x"
res=(-S "$base/src/main/res")
pkgs=()
for aar in "$t"/aar/*.aar; do
  d="$t/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
# One resource package per app, each with its own compiled manifest (Robolectric's package manager reads
# activities, receivers and the launcher from it); both have the same resources, so the same R.
for app in memoru movando; do
  aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M "$base/src/$app/AndroidManifest.xml" \
    "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F "$t/resources-$app.ap_"
  mkdir -p "$t/robolectric-$app/com/android/tools"
  cat > "$t/robolectric-$app/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/$app/AndroidManifest.xml
android_resource_apk=$t/resources-$app.ap_
android_custom_package=com.example.tomas.memoru
PROPS
done
