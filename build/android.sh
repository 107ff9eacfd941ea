#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar (compile) and target/aar-test (test only),
# puts their classes on the class paths, and runs aapt over the app's and the AARs' resources to
# make R (for the app, com.telnerel.framelibrary and each library package) and target/resources.ap_.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
gen="$target/generated-sources/aapt"
mkdir -p "$target/classes" "$target/test-classes" "$gen" "$target/aar" "$target/aar-test"

unpack() { # aar, dir, classes dir
    rm -rf "$2"; mkdir -p "$2"
    unzip -qq -o "$1" -d "$2"
    for jar in "$2"/classes.jar "$2"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$3" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
    true
}

res=() packages=()
for aar in "$target"/aar/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unpack "$aar" "$dir" "$target/classes"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$target"/aar-test/*.aar; do
    name=$(basename "$aar")
    [ -f "$target/aar/$name" ] && continue
    unpack "$aar" "$target/aar-test/$(basename "$aar" .aar)" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}:com.telnerel.framelibrary")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
# The app keeps its own Manifest class; aapt's twin for the declared permission is dropped.
rm -f "$gen/com/telnerel/network/teacher/Manifest.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.telnerel.network.teacher
PROPS
