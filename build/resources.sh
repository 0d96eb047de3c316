#!/usr/bin/env bash
# Makes the app's resource table with Debian's aapt (run by Maven in generate-sources):
# unpacks the AARs that Maven copied to target/aars-main and target/aars-test, puts their classes
# on the class paths, builds target/resources.ap_ from src/main/res and every AAR's res, and
# writes the R classes of the library packages. The committed R.java files of com.example.owntube,
# androidx.cardview and androidx.recyclerview are the ones compiled, so aapt's are dropped.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/resources.ap_ $T/aar $T/generated-sources/r $T/lstar
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes $T/lstar/res/values
res=()
pkgs=()
for kind in main test; do
    dest=$T/classes
    [ $kind = test ] && dest=$T/test-classes
    for a in $T/aars-$kind/*.aar; do
        [ -f "$a" ] || continue
        d=$T/aar/$(basename "$a" .aar)
        unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d $dest
        done
        [ $kind = test ] && continue
        if [ -d "$d/res" ]; then
            # aapt v1 does not know the <id name="x"/> shorthand of newer AARs.
            find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
            res+=(-S "$d/res")
        fi
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    done
done
rm -f $T/classes/module-info.class $T/test-classes/module-info.class
# framework-res.apk is API 29: attributes of later APIs that the AARs and the manifest use are
# declared with their public ids in a tiny package "android", given as a second -I.
cat > $T/lstar/AndroidManifest.xml <<'XML'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
XML
cat > $T/lstar/res/values/attrs.xml <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
    <attr name="dataExtractionRules" format="reference"/>
    <public type="attr" name="dataExtractionRules" id="0x0101063e"/>
</resources>
XML
aapt package -f -x -M $T/lstar/AndroidManifest.xml -S $T/lstar/res -I $FW -F $T/lstar/lstar.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I $FW -I $T/lstar/lstar.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J $T/generated-sources/r -F $T/resources.ap_ 2>&1 | grep -v 'beyond type entryCount' || true
[ -f $T/resources.ap_ ]
rm -f $T/generated-sources/r/com/example/owntube/R.java $T/generated-sources/r/androidx/cardview/R.java \
    $T/generated-sources/r/androidx/recyclerview/R.java
# Robolectric finds the resource table and the manifest through this file on the test class path.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.owntube
PROPS
