# Run by pom.xml: unpacks the AARs' classes and makes R with aapt.
set -e
cd target
rm -rf aar gen
mkdir -p aar gen classes
for a in dependency/*.aar; do
  d=aar/${a##*/}
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] || continue
  find $d/res -path '*values*' -name '*.xml' -exec sed -i 's/<id /<item type="id" /g' {} +
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk --extra-packages ${P#:}
javac -nowarn -d classes $(find gen -name R.java)
rm -rf dependency
