#!/usr/bin/env bash
# android-prep.sh BASEDIR BUILD_DIR FRAMEWORK_RES_APK CLASSES_DIR TEST_CLASSES_DIR JETIFIER_CLASSPATH [EXTRA_R_PACKAGES a:b]
# 1. unzips each AAR copied by maven-dependency-plugin (target/aar-files/{main,test}/*.aar) to target/aar/<name>/
# 2. extracts its classes.jar and libs/*.jar into target/classes (test AARs: target/test-classes),
#    so Maven's compilers and Surefire see them (Maven itself puts no AAR on a class path)
# 3. runs aapt (v1): R.java for the app package and every AAR package, plus target/aapt/resources.ap_
set -euo pipefail
base=$1; build=$2; fw=$3; classes=$4; testclasses=$5; jcp=$6; extra_pkgs=${7:-}
# 0. jetify the AARs (outside androidx/material) whose classes still use android.support.* (SmartRefreshLayout 2.x)
jet=()
for aar in "$build"/aar-files/main/*.aar; do
  case $(basename "$aar") in androidx.*|com.google.android.material.*) continue;; esac
  unzip -p "$aar" classes.jar > "$build/.cj.jar" 2>/dev/null || continue
  if [ "$(unzip -p "$build/.cj.jar" | grep -ac 'android/support/')" != 0 ]; then jet+=("$aar" "$aar.jetified"); fi
done
rm -f "$build/.cj.jar"
if [ ${#jet[@]} -gt 0 ]; then
  echo "android-prep: jetifying ${#jet[@]} files (in/out pairs)"
  java -cp "$jcp" "$base/tools/Jetify.java" "${jet[@]}"
  for ((i=0; i<${#jet[@]}; i+=2)); do mv -f "${jet[i+1]}" "${jet[i]}"; done
fi
x() { # x JAR DEST (keeps META-INF/*.kotlin_module: kotlinc needs them for top-level functions)
  unzip -q -o "$1" -d "$2"; rm -f "$2/META-INF/MANIFEST.MF"; }
for kind in main test; do
  dest=$classes; [ $kind = test ] && dest=$testclasses
  mkdir -p "$dest"
  for aar in "$build"/aar-files/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=$build/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      # aapt v1 knows no <id name=.../> tag (newer AARs use it) and refuses a format on a framework
      # attr reused in a declare-styleable (constraintlayout 2.x: <attr format="float" name="android:alpha"/>)
      [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name=#<item type="id" name=#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      # aapt v1 rejects forward @id/ references (material 1.4 layouts): make them @+id/
      [ -d "$d/res" ] && find "$d/res" -name '*.xml' -not -path '*/values*/*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    [ -f "$d/classes.jar" ] && x "$d/classes.jar" "$dest"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && x "$j" "$dest"; done
    [ $kind = test ] && rm -rf "$d/res"   # test AARs' resources are not linked
  done
done
gen=$build/generated-sources/aapt; out=$build/aapt
mkdir -p "$gen" "$out"
args=(-S "$base/src/main/res"); pkgs=()
[ -d "$base/stubs/src/main/res" ] && args+=(-S "$base/stubs/src/main/res")   # ids of the library stand-ins
for f in "$build"/aar-files/main/*.aar; do
  d=$build/aar/$(basename "$f" .aar)
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}${extra_pkgs:+:$extra_pkgs}")
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
  -I "$fw" -J "$gen" -F "$out/resources.ap_" \
  --extra-packages "$extra"
echo "android-prep: ${#pkgs[@]} AAR packages; resources.ap_ $(stat -c %s "$out/resources.ap_") bytes"
