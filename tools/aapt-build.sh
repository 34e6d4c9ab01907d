#!/bin/bash
# Called by exec-maven-plugin in generate-sources.
#   $1 = project basedir, $2 = build directory (target), $3 = app package,
#   $4 = extra R packages of the app, colon separated
# Inputs : target/aar/main/*.aar (compile/runtime AARs), target/aar/all/*.aar (+ test AARs)
#          (both written by maven-dependency-plugin:copy-dependencies in initialize)
# Outputs: AAR classes.jar (+ libs/*.jar) unzipped into target/classes (test-only AARs
#          into target/test-classes); R.java for the app package, the extra packages
#          and every AAR package in target/generated-sources/aapt; the resource apk
#          target/android/resources.ap_; com/android/tools/test_config.properties
#          in target/test-classes for Robolectric.
set -euo pipefail
BASE="$1"; TARGET="$2"; APP_PKG="$3"; EXTRA_PKGS="${4:-}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

bash "$BASE/tools/install-android-tools.sh"

MANIFEST="$BASE/src/main/AndroidManifest.xml"
RES="$BASE/src/main/res"
ASSETS="$BASE/src/main/assets"
EXPLODED="$TARGET/aar/exploded"
GEN="$TARGET/generated-sources/aapt"
OUT="$TARGET/android"
CLASSES="$TARGET/classes"
TEST_CLASSES="$TARGET/test-classes"
mkdir -p "$EXPLODED" "$OUT" "$CLASSES" "$TEST_CLASSES/com/android/tools"

# drop exploded copies of AARs that are no longer dependencies
for dir in "$EXPLODED"/*/; do
  [ -d "$dir" ] || continue
  [ -f "$TARGET/aar/all/$(basename "$dir").aar" ] || rm -rf "$dir"
done

res_args=()
pkgs=()
legacy_res=()
res_dirs=()
declare -A rtxt=()
shopt -s nullglob
for aar in "$TARGET"/aar/all/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$EXPLODED/$name"
  if [ ! -f "$dir/.done" ] || ! cmp -s "$aar" "$dir/.aar"; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # AARs are built for aapt2; make their values XML acceptable to aapt v1:
    #  - <id name="x"/> (aapt2 shorthand)            -> <item type="id" name="x"/>
    #  - <attr name="android:x" format="..."/> inside a declare-styleable re-declares a
    #    framework attr for aapt v1 ("already defined"): drop the format
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
    fi
    cp "$aar" "$dir/.aar"; touch "$dir/.done"
  fi
  if [ -f "$TARGET/aar/main/$name.aar" ]; then dest="$CLASSES"; main=1; else dest="$TEST_CLASSES"; main=0; fi
  # unzip the classes once per output folder (a stamp inside it; mvn clean removes both)
  stamp="$dest/.aar-unpacked/$name"
  if [ ! -f "$stamp" ] || [ "$dir/.done" -nt "$stamp" ]; then
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      # exit code 11 = "excluded filename not matched" (a jar without MANIFEST.MF)
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 2>/dev/null || [ $? = 11 ]; fi
    done
    mkdir -p "$dest/.aar-unpacked"; touch "$stamp"
  fi
  if [ "$main" = 1 ]; then
    # res/ of old support-library AARs is sorted out below, after the androidx ones
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      case "$name" in
        com.android.support.*|android.arch.*) legacy_res+=("$dir") ;;
        *) res_args+=(-S "$dir/res"); res_dirs+=("$dir/res") ;;
      esac
    fi
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    if [ -n "$pkg" ]; then
      pkgs+=("$pkg")
      if [ -f "$dir/R.txt" ]; then rtxt["$pkg"]+="$dir/R.txt "; else rtxt["$pkg"]+="FULL "; fi
    fi
  fi
done

# Old support-library AARs (com.android.support.*, android.arch.*): those that declare an attr
# that an androidx AAR declares too (support-compat vs androidx.core, coordinatorlayout ...)
# are left out, as aapt v1 rejects the pair ("already defined with incompatible format");
# their R classes are still generated (--extra-packages) from the androidx successor's
# resources, which are a superset (checked below). The others (support-media-compat ...)
# are compiled after the androidx ones.
attr_names() { { find "$@" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r grep -ohE '<attr [^>]*format="[^"]*"[^>]*>' | grep -oE 'name="[^":]*"' | sort -u; } || true; }
new_attrs="$(attr_names "${res_dirs[@]}")"
for dir in "${legacy_res[@]}"; do
  if [ -n "$(comm -12 <(attr_names "$dir/res") <(echo "$new_attrs"))" ]; then
    echo "[aapt-build] res of $(basename "$dir") left out (its androidx successor declares the same attrs)" >&2
  else
    res_args+=(-S "$dir/res")
  fi
done

# aapt2 accepts a reference @id/x before the @+id/x that declares it (material 1.3.0 does
# that); aapt v1 does not ("No resource found"). Declare every @+id/ name of the app's and
# the AARs' XML once more in a generated values file, compiled last.
IDS="$TARGET/aar/ids/res/values"
mkdir -p "$IDS"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  { find "$RES" "${res_dirs[@]}" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r grep -ohE '@\+id/[A-Za-z0-9_.]+' || true; } \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS/aapt_v1_ids.xml"
res_args+=(-S "$TARGET/aar/ids/res")

assets_args=()
[ -d "$ASSETS" ] && assets_args=(-A "$ASSETS")
extra_args=()
[ -n "$EXTRA_PKGS" ] && extra_args=(--extra-packages "$EXTRA_PKGS")

rm -rf "$GEN"; mkdir -p "$GEN"
# The app's res/ comes first: with several -S, aapt takes the first match (left to right).
# --extra-packages writes a full copy of the app's R.java for each of the app's other R
# packages (aapt v1 takes about 0.13 s for each).
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$MANIFEST" \
  -I "$FRAMEWORK" \
  -S "$RES" "${res_args[@]}" \
  "${assets_args[@]}" \
  -J "$GEN" \
  --custom-package "$APP_PKG" \
  "${extra_args[@]}" \
  -F "$OUT/resources.ap_"

# Each AAR's own R class, with the same ids: the fields of the app's R that the AAR's R.txt
# names (as the Android Gradle plugin does). A full copy for all ~60 AAR packages would
# make javac compile ~2 million lines. An AAR without R.txt gets a full copy.
APP_R="$GEN/${APP_PKG//.//}/R.java"
for pkg in "${!rtxt[@]}"; do
  [ "$pkg" = "$APP_PKG" ] && continue
  case ":$EXTRA_PKGS:" in *":$pkg:"*) continue ;; esac
  out="$GEN/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
  files=(${rtxt[$pkg]})
  if [[ " ${files[*]} " == *" FULL "* ]]; then
    sed "s/^package ${APP_PKG//./\\.};/package $pkg;/" "$APP_R" > "$out"
  else
    awk -v pkg="$pkg" -f "$BASE/tools/trim-r.awk" "${files[@]}" "$APP_R" > "$out" 2> "$out.missing"
    if [ -s "$out.missing" ]; then
      echo "[aapt-build] WARNING: $pkg.R lacks $(wc -l < "$out.missing") symbols of its R.txt, e.g. $(head -1 "$out.missing")" >&2
    fi
    rm -f "$out.missing"
  fi
done

cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "[aapt-build] R classes: $APP_PKG ${EXTRA_PKGS//:/ } (full), ${#rtxt[@]} AAR packages (trimmed to R.txt)" >&2
