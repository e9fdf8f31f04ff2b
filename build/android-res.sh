#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin (build-classpath)
# has listed the AAR dependencies in target/aars-main.txt (compile/runtime) and
# target/aars-test.txt (test only). Maven puts no AAR on a class path, so this script:
#  1. unzips each AAR (the jetified copy in target/jetified/ where build/Jetify.java made one); its classes.jar (+ libs/*.jar) goes to target/classes (main AARs,
#     seen by javac and surefire) or target/test-classes (test-only AARs)
#  2. runs Debian's aapt (v1) over the app's and every AAR's res/ (and assets/): R.java for
#     the app and for every AAR package that has an R, plus the resource apk Robolectric loads
#  3. writes com/android/tools/test_config.properties (Robolectric reads it from the test
#     class path: android_merged_manifest, android_resource_apk, android_custom_package)
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=() assets=() pkgs=() n=0
unpack() { # $1: list of AAR paths joined by ':', $2: where their classes go
  local aars a d j
  IFS=: read -r -a aars < "$1" || true # the list has no final newline
  for a in "${aars[@]}"; do
    if [ -f "$t/jetified/$(basename "$a")" ]; then a=$t/jetified/$(basename "$a"); fi
    d=$t/aar/$((n += 1))-$(basename "$a" .aar)
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    if [ -d "$d/res" ]; then
      # aapt1 knows no <id name="x"/> (newer AARs have it): make it <item type="id" name="x"/>
      find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      res+=(-S "$d/res")
    fi
    if [ -d "$d/assets" ]; then assets+=(-A "$d/assets"); fi
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(grep -o -m1 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
    fi
  done
}
unpack "$t/aars-main.txt" "$t/classes"
# jetified plain jars (Glide 3): their classes come before the originals on the class path
for j in "$t"/jetified/*.jar; do
  if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes"; fi
done
unpack "$t/aars-test.txt" "$t/test-classes"
if [ -d src/main/assets ]; then assets=(-A src/main/assets "${assets[@]}"); fi

# First -S wins on a clash; resources only in later -S dirs need --auto-add-overlay.
aapt package -f -m --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" -I "$fw" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | cut -d'"' -f2)
PROPS
