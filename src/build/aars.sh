#!/usr/bin/env bash
# Unpacks every .aar that maven-dependency-plugin copied to target/aars, puts its classes where javac and
# surefire see them (target/classes), and runs aapt once over the module's res, the SDK stand-in's res and
# every AAR's res: it writes the R classes and the resource table that Robolectric reads.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")/../.."
target=target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=(-S src/main/res -S stubs/res)
packages=com.bytedance.sdk.openadsdk:com.kwad.sdk
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt1 does not know the <id name="x"/> tag
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' {} +
        res_args+=(-S "$dir/res")
        packages="$packages:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework_res" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
