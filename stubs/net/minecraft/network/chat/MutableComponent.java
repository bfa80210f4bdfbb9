// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent: literal/translatable contents, a style and appended siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.world.Difficulty;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MutableComponent implements Component {
    // Exactly one of text (literal) and key (translatable) is set.
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings;
    private Style style;

    MutableComponent(String text, String key, Object[] args, List<Component> siblings, Style style) {
        this.text = text;
        this.key = key;
        this.args = args;
        this.siblings = siblings;
        this.style = style;
    }

    static MutableComponent ofLiteral(String text) {
        return new MutableComponent(Objects.requireNonNull(text), null, null, new ArrayList<>(), Style.EMPTY);
    }

    static MutableComponent ofTranslatable(String key, Object[] args) {
        return new MutableComponent(null, Objects.requireNonNull(key), args.clone(), new ArrayList<>(), Style.EMPTY);
    }

    // Contents, for the stream codec.
    String literalText() { return text; }
    String translationKey() { return key; }
    Object[] translationArgs() { return args; }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    /** Merges: the given style's set fields override this component's. */
    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(text, key, args, new ArrayList<>(siblings), style);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder();
        sb.append(text != null ? text : Lang.format(Lang.get(key), args));
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(text, c.text) && Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        String contents = text != null ? "literal{" + text + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        return contents + (style.isEmpty() ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings.toString());
    }

    /** The en_us translation table: every assets/<ns>/lang/en_us.json reachable from the classpath. */
    private static final class Lang {
        private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
        private static final Pattern SPEC = Pattern.compile("%(?:(\\d+)\\$)?([-#+ 0,(]*\\d*(?:\\.\\d+)?)([a-zA-Z%])");
        /**
         * The table is always en_us in this stub, read from classpath files; Minecraft translates
         * with the language currently loaded, which on a client is the one the player selected.
         */
        private static final Map<String, String> TABLE = load();

        static String get(String key) {
            return TABLE.getOrDefault(key, key);
        }

        /** %s, %d, %1$s ... filled from the arguments (components by their string); %% is a percent sign. */
        static String format(String pattern, Object[] args) {
            // Flags, widths and conversions such as %d go through String.format in this stub;
            // Minecraft's translation accepts only %s, %n$s and %%, and shows the whole translated
            // text unformatted when it meets any other.
            if (pattern.indexOf('%') < 0) return pattern;
            StringBuilder out = new StringBuilder();
            Matcher m = SPEC.matcher(pattern);
            int next = 0;
            int last = 0;
            while (m.find()) {
                out.append(pattern, last, m.start());
                last = m.end();
                String conversion = m.group(3);
                if (conversion.equals("%")) {
                    out.append('%');
                    continue;
                }
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (index < 0 || index >= args.length) {
                    out.append(m.group());
                    continue;
                }
                Object arg = args[index];
                Object value = arg instanceof Component c ? c.getString() : arg;
                try {
                    out.append(String.format("%" + m.group(2) + conversion, value));
                } catch (IllegalFormatException e) {
                    out.append(value);
                }
            }
            out.append(pattern.substring(last));
            return out.toString();
        }

        private static Map<String, String> load() {
            Map<String, URL> files = new LinkedHashMap<>();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = MutableComponent.class.getClassLoader();
            try {
                for (String ns : new String[] {"minecraft", "ymondf"}) {
                    Enumeration<URL> found = loader.getResources("assets/" + ns + "/lang/en_us.json");
                    while (found.hasMoreElements()) {
                        URL url = found.nextElement();
                        files.put(url.toString(), url);
                    }
                }
                List<Path> roots = new ArrayList<>();
                Enumeration<URL> dirs = loader.getResources("");
                while (dirs.hasMoreElements()) {
                    URL url = dirs.nextElement();
                    if ("file".equals(url.getProtocol())) roots.add(Paths.get(url.toURI()));
                }
                for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                    if (!entry.isEmpty()) roots.add(Paths.get(entry));
                }
                for (Path root : roots) scan(root, files);
            } catch (Exception e) {
                // Translations are best effort: an unreadable classpath leaves keys untranslated.
            }
            Map<String, String> table = new HashMap<>();
            // The game's own language file is not in this build; these are the few of its texts the mod shows.
            for (Difficulty d : Difficulty.values()) table.put("options.difficulty." + d.getKey(),
                    d.getKey().substring(0, 1).toUpperCase(Locale.ROOT) + d.getKey().substring(1));
            for (URL url : files.values()) {
                try (InputStream in = url.openStream()) {
                    JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    if (!json.isJsonObject()) continue;
                    for (Map.Entry<String, JsonElement> e : ((JsonObject) json).entrySet()) {
                        if (e.getValue().isJsonPrimitive()) table.put(e.getKey(), e.getValue().getAsString());
                    }
                } catch (Exception e) {
                    // A broken language file is skipped.
                }
            }
            return Collections.unmodifiableMap(table);
        }

        private static void scan(Path root, Map<String, URL> files) throws Exception {
            if (Files.isDirectory(root)) {
                Path assets = root.resolve("assets");
                if (!Files.isDirectory(assets)) return;
                try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
                    for (Path ns : namespaces) {
                        Path lang = ns.resolve("lang").resolve("en_us.json");
                        if (Files.isRegularFile(lang)) {
                            URL url = lang.toUri().toURL();
                            files.put(url.toString(), url);
                        }
                    }
                }
            } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        if (LANG_ENTRY.matcher(entry.getName()).matches()) {
                            URL url = new URL("jar:" + root.toUri() + "!/" + entry.getName());
                            files.put(url.toString(), url);
                        }
                    }
                }
            }
        }
    }
}
