// Run by exec-maven-plugin in generate-sources (java build/Jetify.java), with jetifier-processor
// on its class path: converts the old support-library references of the libraries listed in
// target/jetify-in.txt (Glide 3, album, durban, permission and their helpers) to androidx, into target/jetified/.
// build/android-res.sh then takes these files in place of the originals.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) throws Exception {
        File out = new File("target/jetified");
        out.mkdirs();
        Set<FileMapping> files = new HashSet<>();
        for (String in : Files.readString(Path.of("target/jetify-in.txt")).trim().split(File.pathSeparator)) {
            File from = new File(in);
            File to = new File(out, from.getName());
            if (!to.exists() || to.lastModified() < from.lastModified()) {
                files.add(new FileMapping(from, to));
            }
        }
        if (files.isEmpty()) {
            return;
        }
        // album refers to types the default mapping doesn't know: let it fall back for those
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform2(files, true, false);
    }
}
