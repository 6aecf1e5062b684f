#!/usr/bin/env bash
# aar.sh - run by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin:build-classpath wrote target/aars.txt (every AAR on the
# test class path, in POM order, ':'-separated).
#  1. unzips each AAR into target/aar/<group>_<file name>/ (only when the AAR is newer)
#  2. puts its classes.jar (+ libs/*.jar) into target/classes, so kotlinc, kapt,
#     javac and surefire all see them (Maven puts no AAR on any class path)
#  3. runs aapt (v1, Debian) over src/main/res + every AAR's res/ (first -S wins),
#     writing R.java for the app package and, via --extra-packages, for every AAR
#     package that has resources, plus target/resources.ap_ (resources + assets)
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources)
#  5. links the parts of src/main/java named by $2 (the pom's src.parts) into target/src, the
#     build's source root, so that only the packages that compile are in the build
set -euo pipefail
cd "${1:-$(dirname "$0")}"   # project dir (default: where this script lies)
T=target
rm -rf "$T/src"
for part in ${2:-.}; do
  mkdir -p "$T/src/$(dirname "$part")"
  # hard links (a copy across file systems): the Kotlin compiler does not enter a linked folder
  cp -rl "$PWD/src/main/java/$part" "$T/src/$part" 2>/dev/null || cp -r "$PWD/src/main/java/$part" "$T/src/$part"
done
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

pkg_of() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p'; }
APP_PKG=$(pkg_of "$MANIFEST")
# target/classes starts empty on every build: it gets the AAR classes here, and kapt (whose class
# path must include them) would otherwise also see stale app classes and Dagger would then skip
# generating factories that "already exist"
rm -rf "$T/classes"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"

res_args=(-S src/main/res)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=()
IFS=: read -r -a aars <<< "$(tr -d '\n' < "$T/aars.txt")"
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  g=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")   # last part of the groupId
  d="$T/aar/${g}_$(basename "$aar" .aar)"
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    # aapt v1 fix-ups for resources built for aapt2: <id name=".."/> -> <item type="id" ../>,
    # and no format= on android: attrs re-declared inside <declare-styleable>
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      # aapt v1 wants an id created (@+id) before a forward reference (@id) to it
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]
  done
  [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && assets+=(-A "$d/assets")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    p=$(pkg_of "$d/AndroidManifest.xml")
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && [[ " ${extra[*]-} " != *" $p "* ]] && extra+=("$p")
  fi
done

rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
extra_arg=(); [ ${#extra[@]} -gt 0 ] && extra_arg=(--extra-packages "$(IFS=:; echo "${extra[*]}")")
if ! aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" "${res_args[@]}" "${assets[@]}" \
    -I "$FRAMEWORK_RES" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    "${extra_arg[@]}" > "$T/aapt.log" 2>&1; then
  cat "$T/aapt.log" >&2; exit 1
fi

B=$PWD
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$B/$MANIFEST
android_merged_resources=$B/src/main/res
android_merged_assets=$B/src/main/assets
android_resource_apk=$B/$T/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "aar.sh: ${#aars[@]} AARs, R for $APP_PKG + ${#extra[@]} library packages"
