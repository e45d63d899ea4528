#!/bin/bash
# Run by Maven (generate-sources). Unpacks the AARs that copy-dependencies put in target/aars, puts
# their classes on the class path (main AARs in target/classes, test AARs in target/test-classes),
# then runs Debian's aapt over src/main/res and the AARs' res: one R per package, all with the same
# ids, and target/resources.ap_, which Robolectric reads through test_config.properties.
set -e
cd "$(dirname "$0")/.."
T=target
OWN=com.allefen.view_commons:com.allefen.view_live:com.allefen.view_rankings:com.allefen.view_selector:com.allefen.view_virtual:com.allefen.view_chipvirtual:com.allefen.core_chipvirtual:com.allefen.core_virtual
unpack() {
    for aar in $T/aars/$1/*.aar; do
        [ -e "$aar" ] || continue
        d=$T/aar/$1/$(basename "$aar" .aar)
        [ -d "$d" ] && continue
        mkdir -p "$d" "$2"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack main $T/classes
unpack test $T/test-classes

res=(-S src/main/res)
pkgs=$OWN
for d in $T/aar/main/*/; do
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    fi
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" --extra-packages "$pkgs" \
    -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.allefen.app_full
PROPS
