# Run by Maven (generate-sources): unpacks the support libraries' AAR classes and has aapt make R.
set -e
mkdir -p target/generated-sources/r target/classes target/test-classes
for a in target/aar/*.aar; do unzip -qo -p "$a" classes.jar > target/lib.jar; (cd target/classes && unzip -qo ../lib.jar); done
for a in target/aar-test/*.aar; do unzip -qo -p "$a" classes.jar > target/lib.jar; (cd target/test-classes && unzip -qo ../lib.jar); done
aapt package -f -m --auto-add-overlay --extra-packages com.facebook.ads -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
