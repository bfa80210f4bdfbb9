// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: serves data/<namespace>/<path>
// files (the client's: assets/<namespace>/<path>) from the classpath (directories and jars); the first classpath
// root holding a file wins.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    private final String root;
    private final ClassLoader loader;

    public ResourceManager() {
        this("data");
    }

    /** Host: a manager over another top folder, as the client's over "assets". */
    public ResourceManager(String root) {
        this.root = root;
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        this.loader = context != null ? context : ResourceManager.class.getClassLoader();
    }

    /** The file <root>/<namespace>/<path> of the id, if any classpath root has it. */
    public Optional<Resource> getResource(ResourceLocation id) {
        URL url = loader.getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        // The pack id recorded is the id's namespace, whereas Minecraft records the id of the pack
        // that supplied the file.
        return url == null ? Optional.empty() : Optional.of(new Resource(id.getNamespace(), url));
    }

    /**
     * Every file under data/<any namespace>/<directory>/ (at any depth) whose id passes the filter; ids are
     * namespace:directory/sub/path.ext, sorted by id.
     */
    public Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter) {
        String dir = directory.endsWith("/") ? directory.substring(0, directory.length() - 1) : directory;
        // Keys are the "namespace:path" text, so the result is ordered by namespace first, whereas
        // Minecraft's ResourceLocation ordering compares the path before the namespace.
        Map<String, ResourceLocation> ids = new TreeMap<>();
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = loader.getResources(root);
            while (roots.hasMoreElements()) {
                URL top = roots.nextElement();
                if ("file".equals(top.getProtocol())) {
                    scanDirectory(Path.of(top.toURI()), top.toString(), dir, filter, ids, found);
                } else if ("jar".equals(top.getProtocol())) {
                    scanJar(top, dir, filter, ids, found);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Map<ResourceLocation, Resource> sorted = new LinkedHashMap<>();
        for (ResourceLocation id : ids.values()) sorted.put(id, found.get(id));
        return sorted;
    }

    private static void scanDirectory(Path dataRoot, String sourceId, String dir, Predicate<ResourceLocation> filter,
                                      Map<String, ResourceLocation> ids, Map<ResourceLocation, Resource> found) throws IOException {
        try (Stream<Path> namespaces = Files.list(dataRoot)) {
            for (Path nsDir : (Iterable<Path>) namespaces.filter(Files::isDirectory)::iterator) {
                String namespace = nsDir.getFileName().toString();
                Path start = nsDir.resolve(dir);
                if (!Files.isDirectory(start)) continue;
                try (Stream<Path> files = Files.walk(start)) {
                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                        String path = nsDir.relativize(file).toString().replace('\\', '/');
                        add(namespace, path, file.toUri().toURL(), sourceId, filter, ids, found);
                    }
                }
            }
        }
    }

    private void scanJar(URL dataRoot, String dir, Predicate<ResourceLocation> filter,
                                Map<String, ResourceLocation> ids, Map<ResourceLocation, Resource> found) throws IOException {
        URLConnection connection = dataRoot.openConnection();
        if (!(connection instanceof JarURLConnection jarConnection)) return;
        jarConnection.setUseCaches(false);
        URL jarUrl = jarConnection.getJarFileURL();
        try (JarFile jar = jarConnection.getJarFile()) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(root + "/")) continue;
                String rest = name.substring(root.length() + 1);
                int slash = rest.indexOf('/');
                if (slash <= 0) continue;
                String namespace = rest.substring(0, slash);
                String path = rest.substring(slash + 1);
                if (!path.startsWith(dir + "/")) continue;
                add(namespace, path, jarEntryUrl(jarUrl, name), jarUrl.toString(), filter, ids, found);
            }
        }
    }

    private static URL jarEntryUrl(URL jarUrl, String entryName) throws MalformedURLException {
        return new URL("jar:" + jarUrl + "!/" + entryName);
    }

    private static void add(String namespace, String path, URL url, String sourceId, Predicate<ResourceLocation> filter,
                            Map<String, ResourceLocation> ids, Map<ResourceLocation, Resource> found) {
        ResourceLocation id;
        try {
            id = ResourceLocation.fromNamespaceAndPath(namespace, path);
        } catch (RuntimeException invalid) {
            return; // a file name that is not a valid resource path is not served
        }
        // A file already found under an earlier classpath root is kept; in Minecraft the pack with
        // the highest priority wins.
        if (found.containsKey(id) || !filter.test(id)) return;
        found.put(id, new Resource(sourceId, url));
        ids.put(id.toString(), id);
    }
}
