#!/usr/bin/env bash
# Prepares the compile of build/app:
# 1. copies src/main/java to target/src-main less the files that the README's left-out list names (one path
#    a line, relative to src/main/java; # starts a comment), so that neither javac nor kotlinc sees them;
# 2. makes the R classes and the resource APK with Debian's aapt, from src/main/res, src/main/assets and the
#    res/ of each AAR that build/androidx unpacked, and writes the test_config.properties that Robolectric reads.
# usage: prepare.sh <project root> <target dir>
set -euo pipefail
root=$1; target=$2

sources=$target/src-main
rm -rf "$sources"; cp -r "$root/src/main/java" "$sources"
sed -n '/^<!-- left-out list -->$/,/^<!-- end of left-out list -->$/p' "$root/README.md" \
  | sed -e '/^<!--/d' -e '/^```/d' -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' | while IFS= read -r file; do
  rm -- "$sources/$file"
done

aars=$target/androidx/aars
framework=/usr/share/android-framework-res/framework-res.apk
mended=$target/aar-res
gen=$target/generated-sources/r
rm -rf "$mended" "$gen"; mkdir -p "$mended" "$gen"

res_args=(-S "$root/src/main/res")
packages=com.taobao.taopai.business:com.taobao.android.litecreator.sdk
for aar in "$aars"/*/; do
  name=$(basename "$aar")
  [ -d "$aar/res" ] && [ -s "$aar/R.txt" ] || continue
  cp -r "$aar/res" "$mended/$name"
  # aapt 1 reads neither <id name=".."/> nor a format on android: attributes in styleables,
  # and wants @+id where a layout names an id that no values file declares.
  find "$mended/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
  find "$mended/$name" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$mended/$name")
  pkg=$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  packages=$packages:$pkg
done

asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${asset_args[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.alimm.Maigc.Android
PROPS
