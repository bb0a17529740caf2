#!/usr/bin/env bash
# Put every resolved AAR's classes on the class path and compile resources with aapt for Robolectric.
# usage: android-prep.sh <basedir> [extra R packages, colon-separated]
# reads  target/aars-main.txt, target/aars-all.txt (written by dependency:build-classpath)
# writes target/classes (main AAR classes), target/test-classes (test-only AAR classes),
#        target/generated-sources/r (R.java per package), target/android/resources.ap_,
#        target/test-classes/com/android/tools/test_config.properties
set -euo pipefail
B=$1; T=$B/target; A=$T/aar; GEN=$T/generated-sources/r; OUT=$T/android
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$A" "$GEN" "$OUT"; mkdir -p "$A" "$GEN" "$OUT" "$T/classes" "$T/test-classes/com/android/tools"
res=(-S "$B/src/main/res"); pkgs=${2:-}; assets=()
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
while read -r aar; do
  [ -n "$aar" ] || continue
  d=$A/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  if grep -qF "$aar" <(tr : '\n' < "$T/aars-main.txt"); then dest=$T/classes; main=1; else dest=$T/test-classes; main=; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$dest"; done
  [ -n "$main" ] || continue
  if [ -d "$d/res" ]; then
    # aapt 1 knows no <id name=".."/> (aapt2 only); framework-res is API 29, so android:lStar (API 31)
    # becomes a private attr named android_lStar: same R field name ColorStateListItem_android_lStar
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#g' \
      -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    # aapt 1 resolves a layout's @id/x only after its @+id/x: declare ids where they are first named
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  # the library's own R class is needed if it has resources (R.txt non-empty)
  [ -s "$d/R.txt" ] && pkgs+=:$(sed -n 's/.*\(^\|[[:space:]]\)package="\([^"]*\)".*/\2/p' "$d/AndroidManifest.xml" | head -1)
done < <(tr : "\n" < "$T/aars-all.txt"; echo)  # echo: the list has no final newline
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$FW" \
  -J "$GEN" -F "$OUT/resources.ap_" --extra-packages "${pkgs#:}"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
P
