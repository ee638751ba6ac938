#!/bin/bash
# Compiles and links the app's and the libraries' resources with aapt2, writes the R classes and
# Robolectric's test_config.properties.
# usage: android-res.sh AAR_ROOT APP_RES_DIR MANIFEST OUT_DIR TEST_CLASSES_DIR EXTRA_APP_PKGS EXCLUDE_PKGS [ASSETS_DIR]
set -euo pipefail
AAR_ROOT=$1 APP_RES=$2 MANIFEST=$3 OUT=$4 TEST_OUT=$5 EXTRA_APP_PKGS=$6 EXCLUDE_PKGS=$7 ASSETS=${8:-}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$OUT/aar-res" "$OUT/flat" "$OUT/r-java"
mkdir -p "$OUT/aar-res" "$OUT/flat" "$OUT/r-java" "$TEST_OUT/com/android/tools"
pkgs=""; lib_args=()
for aar in "$AAR_ROOT"/*/; do
  name=$(basename "$aar"); [ -d "$aar/res" ] || continue
  pkg=$(grep -oE 'package="[^"]+"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  cp -r "$aar/res" "$OUT/aar-res/$name"
  # framework-res.apk is API 29: drop what needs a newer one
  find "$OUT/aar-res/$name" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
  find "$OUT/aar-res/$name" -path '*/values*/*.xml' -exec sed -i -E 's#<attr name="android:lStar"\s*/>##g' {} +
  aapt2 compile --dir "$OUT/aar-res/$name" -o "$OUT/flat/$name.zip"
  lib_args+=(-R "$OUT/flat/$name.zip")
  case ":$EXCLUDE_PKGS:" in *":$pkg:"*) ;; *) pkgs="$pkgs:$pkg";; esac
done
aapt2 compile --dir "$APP_RES" -o "$OUT/flat/app.zip"
asset_args=()
[ -n "$ASSETS" ] && [ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
# app resources last: later -R overlays win, so the app overrides libraries
aapt2 link -o "$OUT/resources.ap_" -I "$FW" --manifest "$MANIFEST" --auto-add-overlay \
  "${lib_args[@]}" -R "$OUT/flat/app.zip" "${asset_args[@]}" \
  --java "$OUT/r-java" --extra-packages "${EXTRA_APP_PKGS}${pkgs}" \
  --output-text-symbols "$OUT/R.txt" 2> >(grep -v ': warn: ' >&2)
find "$OUT/r-java" -name R.java -exec sed -i -E \
  's#(public static final int ColorStateListItem_lStar=([0-9]+);)#\1 public static final int ColorStateListItem_android_lStar=\2;#' {} +
cp "$MANIFEST" "$OUT/AndroidManifest.xml"
app_pkg=$(grep -oE 'package="[^"]+"' "$MANIFEST" | head -1 | cut -d'"' -f2)
cat > "$TEST_OUT/com/android/tools/test_config.properties" <<P
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$app_pkg
P
