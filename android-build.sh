#!/usr/bin/env bash
# The part of an Android Gradle build that Maven lacks, run by pom.xml before compiling:
# - unpacks each AAR's classes into target/classes, which is on every class path;
# - generates R for the app and the AARs with Debian's aapt, and the resource APK that Robolectric
#   reads, found through target/android-config/com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar-x" "$target/generated-sources/r" "$target/android-config"
mkdir -p "$target/aar-x" "$target/classes" "$target/generated-sources/r" "$target/android-config/com/android/tools"

resources=()
packages=()
for aar in "$target"/aar/*.aar; do
  dir=$target/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$target/classes"; fi
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ]; then
    # aapt1 knows neither the <id name=".."/> short form nor attributes newer than its framework.
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<item name="android:lStar"[^<]*</item>##g' -e 's# android:lStar="[^"]*"##g' -e 's#<attr name="android:lStar"\s*/>##g' {} +
    resources+=(-S "$dir/res")
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" "${resources[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/android-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=de.privevex.hacoapp
EOF
