#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# into target/aar, puts their classes into target/classes (test-only ones into target/test-classes),
# links the app's and the AARs' resources with aapt into target/resources.ap_ with R sources in
# target/generated-sources/r, and tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-x"

unpack() { # aar, folder its classes go to
    local aar=$1 classes=$2 name dir
    name=$(basename "$aar" .aar)
    dir=$t/aar-x/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 knows neither <id name=".."/> in values nor the API 31 attribute android:lStar.
            find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
                -e '/<attr name="android:lStar"\/>/d' {} +
        fi
    fi
}

for aar in "$t"/aar/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aar-test/*.aar; do unpack "$aar" "$t/test-classes"; done

res_args=(-S src/main/res)
packages=com.lorsatec.utils
for aar in "$t"/aar/*.aar; do
    dir=$t/aar-x/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        package=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # androidx.viewpager's R is part of the sources.
        [ "$package" != androidx.viewpager ] && packages=$packages:$package
    fi
done

rm -rf "$t/generated-sources/r" && mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
    "${res_args[@]}" -J "$t/generated-sources/r" --extra-packages "$packages" -F "$t/resources.ap_"

# Put android:lStar (0x01010647) back into ColorStateListItem, where core's code looks for it.
find "$t/generated-sources/r" -name R.java -exec perl -0pi -e '
    s/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f,)/$1 0x01010647,/;
    s/(ColorStateListItem_alpha\s*=\s*)2;/${1}3;/;
    s/(ColorStateListItem_lStar\s*=\s*)3;/${1}4;\n        public static final int ColorStateListItem_android_lStar = 2;/;
' {} +

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.lorsatec.aurorawatchuk
PROPS
