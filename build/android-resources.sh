#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, runs Debian's aapt over the app's and the libraries' resources to make R and
# the resource package that Robolectric reads, and puts the AARs' classes where kotlinc, javac and the tests see them.
set -euo pipefail
out=$1
framework=$2
top=$(pwd)
rm -rf "$out/aar"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=()
packages=()
for kind in aars test-aars; do
  for aar in "$out/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$out/aar/$kind/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    classes="$out/classes"
    [ "$kind" = aars ] || classes="$out/test-classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*' && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$classes" >/dev/null 2>&1 || true; }
    done
    if [ "$kind" = aars ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
      fi
    fi
  done
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${assets[@]}" \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
# aapt's javadoc makes R.java five times larger and javac much slower.
find "$out/generated-sources/r" -name R.java -print0 | xargs -0 perl -0pi -e 's{/\*.*?\*/}{}gs'
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_resources=$top/src/main/res
android_merged_assets=$top/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.renlalix.mrbtamil
PROPS
