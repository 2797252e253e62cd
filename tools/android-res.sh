#!/usr/bin/env bash
# Android resource step of the Maven build; exec-maven-plugin runs it in generate-sources,
# after dependency:build-classpath has listed the AAR files (target/aars-main.txt, aars-all.txt).
#
#  1. unpacks every AAR: classes.jar (+ libs/*.jar) of main AARs into target/classes, of test-only
#     AARs (androidx.test:monitor, ...) into target/test-classes, so kotlinc, javac and surefire see them;
#  2. runs aapt (v1) over src/main/res + every AAR's res/ -> R.java for the app package and, through
#     --extra-packages, for each library package that has an R.txt; plus target/resources.ap_
#     (compiled manifest + resources.arsc + res/ + assets/) for Robolectric;
#  3. writes com/android/tools/test_config.properties (Robolectric's build-system API) into target/test-classes.
#
# Usage: android-res.sh <basedir> <build-dir>       (Maven passes both, absolute)
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail

BASE=$1
OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
AAR_DIR=$OUT/aar
GEN=$OUT/generated-sources/r

die() { echo "android-res.sh: $*" >&2; exit 1; }
command -v aapt >/dev/null || die "aapt missing: apt-get install aapt android-framework-res unzip"
command -v unzip >/dev/null || die "unzip missing: apt-get install unzip"
[ -f "$FRAMEWORK" ] || die "$FRAMEWORK missing: apt-get install android-framework-res"
[ -f "$OUT/aars-main.txt" ] && [ -f "$OUT/aars-all.txt" ] || die "AAR lists missing: run through mvn"

rm -rf "$AAR_DIR" "$GEN"
mkdir -p "$AAR_DIR" "$GEN" "$OUT/classes" "$OUT/test-classes/com/android/tools"

list() { tr ':' '\n' < "$1" | sed '/^$/d'; }   # build-classpath writes one ':'-separated line
mapfile -t MAIN < <(list "$OUT/aars-main.txt")
mapfile -t ALL < <(list "$OUT/aars-all.txt")
app_pkg=$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$MANIFEST")

res_args=()
packages=()
n=0
unpack() { # <aar> <classes-dir>
  local aar=$1 classes=$2 dir pkg
  n=$((n + 1))
  dir=$AAR_DIR/$(printf '%03d' $n)-$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
  done
  rm -f "$classes/META-INF/MANIFEST.MF"
  # pre-AndroidX support AARs (for slidinguppanel, transitionseverywhere): classes only, their res clash with androidx.core
  case "$aar" in */com/android/support/*) rm -rf "$dir/res" "$dir/R.txt" ;; esac
  if [ -d "$dir/res" ]; then
    # AARs are made by aapt2; rewrite what aapt2 accepts and aapt v1 rejects:
    #   <id name="x"/>                        -> <item type="id" name="x"/>   (lifecycle, savedstate)
    #   <attr format=".." name="android:x"/>  -> <attr name="android:x"/>    (constraintlayout)
    #   "@id/x" before its "@+id/x"           -> "@+id/x"                    (material layouts)
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$dir/res")
  fi
  # library code reads <its package>.R: generate that class when the AAR has an R.txt
  pkg=$(sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$dir/AndroidManifest.xml")
  if [ -s "$dir/R.txt" ] && [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] \
      && [[ " ${packages[*]} " != *" $pkg "* ]]; then
    packages+=("$pkg")
  fi
  # manifests are not merged: say when a library would add components
  if grep -qE '<(activity|service|receiver|provider)[[:space:]>]' "$dir/AndroidManifest.xml"; then
    echo "android-res.sh: note: $(basename "$dir") declares components in its manifest; they are not merged" >&2
  fi
}
for aar in "${MAIN[@]}"; do unpack "$aar" "$OUT/classes"; done
for aar in "${ALL[@]}"; do
  [[ " ${MAIN[*]} " == *" $aar "* ]] || unpack "$aar" "$OUT/test-classes"
done

app_res=()
[ -d "$BASE/src/main/res" ] && app_res=(-S "$BASE/src/main/res")
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
extra=()
[ ${#packages[@]} -gt 0 ] && extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")

# -S order is precedence (first wins): the app's res, then the AARs in Maven's order (dependents first)
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
  -J "$GEN" "${extra[@]}" \
  --output-text-symbols "$OUT" \
  -F "$OUT/resources.ap_"

# Robolectric 4.18.1 reads android_resource_apk (resources, assets, compiled manifest: package,
# Application class) and android_merged_manifest (targetSdkVersion etc.; without it targetSdk is 24);
# android_merged_resources / android_merged_assets are not read any more.
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
EOF
echo "android-res.sh: ${#MAIN[@]} main AARs, $((${#ALL[@]} - ${#MAIN[@]})) test-only AARs, R.java for $app_pkg + ${#packages[@]} library packages"
