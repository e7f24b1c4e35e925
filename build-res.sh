#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after maven-dependency-plugin copied the AARs).
#   $1 = project basedir, $2 = build directory (target), $3 = framework-res.apk
# - unzips each .aar into target/aars/<name>/ (target/test-aars/<name>/ for test-only AARs)
# - puts every AAR's classes.jar (+ libs/*.jar) on the class path by unpacking it into
#   target/classes (compile AARs) or target/test-classes (test-only AARs such as androidx.test:monitor)
# - runs aapt once over the app's res + every AAR's res (--auto-add-overlay), producing
#   target/app.ap_ (binary resources for Robolectric) and R.java for the app package and for
#   every library package that has resources (--extra-packages), all with the same ids.
set -euo pipefail
BASE=$1
OUT=$2
FRAMEWORK=${3:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"

explode_aars() { # $1 = dir of .aar files (from dependency:copy-dependencies), $2 = dir to unzip each into,
                # $3 = optional dir of .aar files to skip
  rm -rf "$2" && mkdir -p "$2"
  [ -d "$1" ] || return 0
  local a
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    # an AAR also present among the compile-scope ones is not test-only
    [ -n "${3:-}" ] && [ -f "$3/$(basename "$a")" ] && continue
    unzip -qo "$a" -d "$2/$(basename "$a" .aar)"
  done
  return 0
}
explode_aars "$OUT/aar-files" "$OUT/aars"
explode_aars "$OUT/test-aar-files" "$OUT/test-aars" "$OUT/aar-files"

unpack_classes() { # $1 = dir of unpacked AARs, $2 = destination class dir
  [ -d "$1" ] || return 0
  local d j
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  # drop the jars' META-INF (*.version markers, MANIFEST.MF); src/main/resources is copied later anyway.
  # (unzip -x 'META-INF/*' exits 11 on jars such as support-v4 28 whose only entries are META-INF)
  rm -rf "$2/META-INF"
  return 0
}
unpack_classes "$OUT/aars" "$OUT/classes"
unpack_classes "$OUT/test-aars" "$OUT/test-classes"

# app res first: the first -S wins on duplicates
S_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$OUT"/aars/*/; do
  [ -d "$d/res" ] && S_ARGS+=(-S "${d}res")
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

rm -rf "$OUT/generated-sources/r" && mkdir -p "$OUT/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${S_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -A "$BASE/src/main/assets" \
  -J "$OUT/generated-sources/r" \
  --extra-packages "$EXTRA" \
  -F "$OUT/app.ap_"
echo "aapt: $(find "$OUT/generated-sources/r" -name R.java | wc -l) R.java files, resource apk $OUT/app.ap_"
