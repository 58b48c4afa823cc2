#!/usr/bin/env bash
# Runs in generate-sources (called from maven-antrun-plugin), after maven-dependency-plugin has unpacked
# every AAR file to target/aar-files/{main,test}/ (this script unzips them to target/aar/{main,test}/<name>/).
#  1. classes.jar (+ libs/*.jar) of main AARs -> target/classes, of test-only AARs -> target/test-classes
#  2. copies each AAR's res/ to target/android/lib-res/<n>/ (filtering what aapt v1 + API 29 cannot link)
#  3. links app res + library res with aapt v1 against framework-res.apk (API 29):
#     -> target/android/resources.ap_ (binary resources for Robolectric)
#     -> target/generated-sources/aapt/<lib package>/R.java for every library package (app R discarded)
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$(cd "$1" && pwd)
T=$BASE/target
OUT=$T/android
GEN=$T/generated-sources/aapt
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
MANIFEST=$BASE/src/main/AndroidManifest.xml
ANDROID_ALL=$2   # android-all jar (SDK 35): source of the ids of framework attrs newer than API 29
echo "android-all: $ANDROID_ALL"; [ -f "$ANDROID_ALL" ] || { echo "android-all jar not found: $ANDROID_ALL" >&2; exit 1; }
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$OUT" "$GEN" "$T/aar"
for scope in main test; do
  for f in "$T/aar-files/$scope"/*.aar; do
    [ -f "$f" ] || continue
    d="$T/aar/$scope/$(basename "$f" .aar)"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  done
done
mkdir -p "$OUT/lib-res" "$OUT/app-r" "$GEN" "$T/classes" "$T/test-classes"

# --- 1. class files -------------------------------------------------------------------------
extract_classes() { # $1 = aar root, $2 = destination
  find "$1" -name AndroidManifest.xml -printf '%h\n' | sort | while read -r d; do
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
extract_classes "$T/aar/main" "$T/classes"
extract_classes "$T/aar/test" "$T/test-classes"
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# --- 2. library resources --------------------------------------------------------------------
S_ARGS=(); PKGS=(); RTXT=(); n=0
for d in $(find "$T/aar/main" "$T/aar/test" -name AndroidManifest.xml -printf '%h\n' | sort); do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [[ " ${PKGS[*]} " != *" $pkg "* ]] && PKGS+=("$pkg")
  [ -n "$pkg" ] && [ -s "$d/R.txt" ] && RTXT+=("$pkg=$d/R.txt")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  n=$((n+1)); dst="$OUT/lib-res/$(printf '%03d' $n)-$pkg"
  cp -r "$d/res" "$dst"
  S_ARGS+=(-S "$dst")
done
"$BASE/src/build/filter-res.sh" "$OUT/lib-res"

# --- 3a. stub "android" package with the framework resources newer than API 29 --------------------
# aapt v1 only has the API 29 framework-res.apk, but libraries reference newer framework resources
# (android:attr/lStar in androidx.core's ColorStateListItem styleable, @android:color/system_* in
# material's -v31 resources). A second -I "android" package (built with aapt -x) declares every
# attr and color of the SDK 35 android.R (from the android-all jar) that API 29 lacks, at its real
# SDK 35 id, so the linked table / R.styleable arrays carry ids that Robolectric resolves on SDK 35.
STUB=$OUT/framework-stub
mkdir -p "$STUB/res/values"
"$AAPT" dump resources "$FRAMEWORK" 2>/dev/null | sed -n 's/.*spec resource 0x01[0-9a-f]* android:\([a-z]*\/[A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$STUB/api29.txt"
{
  echo '<resources>'
  for type in attr color; do
    javap -constants -cp "$ANDROID_ALL" "android.R\$$type" \
      | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' | sort \
      | join -v1 - <(sed -n "s/^$type\\///p" "$STUB/api29.txt") \
      | while read -r name id; do
          case $type in
            attr)  printf '  <attr name="%s"/>\n' "$name" ;;
            color) printf '  <color name="%s">#ff000000</color>\n' "$name" ;;
          esac
          printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$id"
        done
  done
  echo '</resources>'
} > "$STUB/res/values/values.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$STUB/AndroidManifest.xml"
"$AAPT" package -f -x -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$STUB/stub.apk"
echo "framework stub: $(grep -c '<public type="attr"' "$STUB/res/values/values.xml") attrs, $(grep -c '<public type="color"' "$STUB/res/values/values.xml") colors newer than API 29"

# --- 3c. link with aapt v1 --------------------------------------------------------------------
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
AAPT_ARGS=(package -f --auto-add-overlay --no-crunch --min-sdk-version 23 --target-sdk-version 35 \
  -M "$MANIFEST" -I "$FRAMEWORK" -I "$STUB/stub.apk" -S "$BASE/src/main/res" "${S_ARGS[@]}" "${ASSETS[@]}" \
  -J "$OUT/app-r" --output-text-symbols "$OUT" -F "$OUT/resources.ap_")
printf '%q ' "$AAPT" "${AAPT_ARGS[@]}" > "$OUT/aapt-command.txt"
# the merged "android" packages make aapt warn about entry counts: harmless
"$AAPT" "${AAPT_ARGS[@]}" 2>&1 | { grep -v 'beyond type entryCount\|entry count inconsistent\|Package not found for resource #0101\|is larger than entry count' || true; }
rm -rf "$OUT/app-r"   # aapt insists on writing the app's R.java to write R.txt; the committed R is used instead
[ -f "$OUT/resources.ap_" ] && [ -f "$OUT/R.txt" ] || { echo "aapt failed" >&2; exit 1; }
# no -J: the app's R is hand-written and committed. Library R classes: from each AAR's R.txt + final ids
"${JAVA_HOME:+$JAVA_HOME/bin/}java" "$BASE/src/build/GenR.java" "$OUT/R.txt" "$GEN" "${RTXT[@]}"
find "$GEN" -name R.java > "$OUT/r-sources.txt"
"${JAVA_HOME:+$JAVA_HOME/bin/}javac" -nowarn -encoding UTF-8 --release 8 -d "$T/classes" @"$OUT/r-sources.txt" 2>&1 | grep -v 'bootstrap classpath\|^1 warning\|option -source 8\|obsolete' || true

# --- 4. Robolectric build-system config (keys read by Robolectric 4.18.1 DefaultManifestFactory) ---
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res: $n library res dirs, ${#PKGS[@]} library packages"
