#!/usr/bin/env bash
# Makes R.java for the manifest's package, for each package that the code names R in
# (build/r-packages.txt) and for each AAR's own package, and the resources apk that Robolectric
# reads (target/test-classes/com/android/tools/test_config.properties points it there).
set -euo pipefail
root=$(cd "$(dirname "$0")/../.." && pwd)
aars="$root/build/android-libs/target/aars"
out="$root/target"
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=(-S "$root/src/main/res")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
packages=$(grep -v '^#' "$root/build/r-packages.txt" | grep . | paste -sd: -)
for d in "$aars"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && packages="$packages:$p"
  fi
done
rm -rf "$out/generated-sources/r"/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$packages" \
  -F "$out/resources.apk"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_merged_assets=$root/src/main/assets
android_custom_package=com.alibaba.taurus
PROPS
