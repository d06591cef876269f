#!/bin/bash
# Run by Maven (pom.xml) after it copies every AAR dependency into target/aar: unpacks the AARs'
# classes into target/classes, and links their resources and this module's with Debian's aapt2,
# which writes the R classes for every package and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x $T/flat
mkdir -p $T/aar-x $T/flat $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
packages=()
for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d $T/aar-x/$name
    [ -f $T/aar-x/$name/classes.jar ] && unzip -q -o $T/aar-x/$name/classes.jar -d $T/classes
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar-x/$name/AndroidManifest.xml | head -1)")
    if [ -d $T/aar-x/$name/res ]; then
        aapt2 compile --dir $T/aar-x/$name/res -o $T/flat/$name.zip
    fi
done
aapt2 compile --dir src/main/res -o $T/main.zip
overlays=()
for f in $T/flat/*.zip; do overlays+=(-R "$f"); done
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
    --manifest src/main/AndroidManifest.xml -o $T/resources.apk --java $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" $T/main.zip "${overlays[@]}"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.tuya.smart.activator.ui.body
PROPS
