#!/usr/bin/env bash
# Puts the classes of each AAR on the class path and makes R and the resource package with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar-res" "$t/generated-sources/r"
res_args=() packages=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" classes.jar -d "$t/aar-res/$name" 2>/dev/null && unzip -qo "$t/aar-res/$name/classes.jar" -d "$t/classes"
  if unzip -l "$aar" 'res/*' >/dev/null 2>&1; then
    unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$t/aar-res/$name"
    res_args+=(-S "$t/aar-res/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar-res/$name/AndroidManifest.xml" | head -n 1)")
  fi
done
# Test-scope AARs (androidx.test:monitor, which Robolectric brings) go to the tests' extra class path.
for aar in "$t"/test-aars/*.aar; do
  [ -e "$t/aars/$(basename "$aar")" ] && continue
  tmp=$(mktemp -d)
  unzip -qo "$aar" classes.jar -d "$tmp" && unzip -qo "$tmp/classes.jar" -d "$t/test-aar-classes"
  rm -rf "$tmp"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
  "${res_args[@]}" --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.atc
PROPS
