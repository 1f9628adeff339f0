#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, generate-sources):
#  1. unzips each AAR that maven-dependency-plugin copied to <build>/aar/{main,test};
#  2. puts the classes of the main AARs into <build>/classes and those of test-only AARs into
#     <build>/test-classes, so kotlinc, javac and surefire see them;
#  3. runs Debian's aapt over src/main/res (and each AAR's res/ as an overlay): R.java for the manifest
#     package and each AAR package, and the resource apk <build>/resources.ap_ that Robolectric loads.
# Needs: apt-get install aapt android-framework-res (and unzip)
set -euo pipefail

BASE=${1:?basedir}
OUT=${2:?build directory}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$AAPT" >/dev/null || { echo "android-resources.sh: '$AAPT' not found: apt-get install aapt" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-resources.sh: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

EXPLODED=$OUT/aar/exploded
GEN=$OUT/generated-sources/r
mkdir -p "$EXPLODED" "$GEN" "$OUT/classes" "$OUT/test-classes"

# unzip_classes JAR DEST: the classes and resources of a jar, without its manifest
unzip_classes() { unzip -q -o "$1" -d "$2"; rm -f "$2/META-INF/MANIFEST.MF"; }

explode() { # explode AAR -> prints its directory
  local dir=$EXPLODED/$(basename "$1" .aar)
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"; echo "$dir"
}

res_args=()
extra_pkgs=()
shopt -s nullglob
for aar in "$OUT"/aar/main/*.aar; do
  dir=$(explode "$aar")
  [ -f "$dir/classes.jar" ] && unzip_classes "$dir/classes.jar" "$OUT/classes"
  for jar in "$dir"/libs/*.jar; do unzip_classes "$jar" "$OUT/classes"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(grep -o '[[:space:]]package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed 's/.*package="\([^"]*\)"/\1/')
    [ -n "$pkg" ] && extra_pkgs+=("$pkg")
  fi
done
for aar in "$OUT"/aar/test/*.aar; do
  [ -e "$OUT/aar/main/$(basename "$aar")" ] && continue   # already on the main class path
  dir=$(explode "$aar")
  [ -f "$dir/classes.jar" ] && unzip_classes "$dir/classes.jar" "$OUT/test-classes"
  for jar in "$dir"/libs/*.jar; do unzip_classes "$jar" "$OUT/test-classes"; done
done

cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$BASE/src/main/AndroidManifest.xml"
     -S "$BASE/src/main/res" "${res_args[@]}"
     -I "$FRAMEWORK_RES"
     -J "$GEN"
     -F "$OUT/resources.ap_")
[ -d "$BASE/src/main/assets" ] && cmd+=(-A "$BASE/src/main/assets")
[ ${#extra_pkgs[@]} -gt 0 ] && cmd+=(--extra-packages "$(IFS=:; echo "${extra_pkgs[*]}")")
[ -n "${ANDROID_RES_VERBOSE:-}" ] && echo "${cmd[*]}"
"${cmd[@]}"
