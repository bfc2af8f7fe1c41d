#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files (classes into target/classes, resources
# beside them), adapts the library resources to Debian's aapt (API 29), links them with the app's
# own res/ and manifest into target/resources.ap_ (what Robolectric loads), and compiles the R classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${T:-target}
A=$T/aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Nothing to do when the linked package is newer than every input.
if [ -f "$T/resources.ap_" ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml scripts "$T/aar-files" -newer "$T/resources.ap_" | head -1)" ]; then
  exit 0
fi
rm -rf "$A" "$T/gen"
mkdir -p "$A" "$T/gen" "$T/classes"

res_args=()
packages=()
for aar in "$T"/aar-files/*.aar; do
  d=$A/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qqo "$jar" -d "$T/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
      'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class'
  done
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    res_args+=(-S "$d/res")
  fi
done

# aapt 10 knows resources up to API 29: drop newer qualifiers and rewrite newer syntax.
find "$A" -path '*/res/*' -type d -regextype posix-extended -regex '.*-v(3[0-9])([-/].*)?$' -prune -exec rm -rf {} +
python3 scripts/fix-library-res.py "$A"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/gen" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}"):app.databinding"

# androidx.core reads ColorStateListItem_android_lStar, whose attribute aapt can't declare.
find "$T/gen" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##gs; s/^(\s*public static final int ColorStateListItem_lStar\s*=.*)$/$1\n        public static final int ColorStateListItem_android_lStar=ColorStateListItem_lStar;/m' {} +
find "$T/gen" -name R.java > "$T/gen/sources.txt"
javac -nowarn -encoding UTF-8 -d "$T/classes" @"$T/gen/sources.txt"
