/*
 * Stand-in for Minecraft's MutableComponent. A translation key reads through every assets/<namespace>/lang/en_us.json
 * on the class path, with %s and %1$s taking the arguments; a key no file has reads as itself, as in the game.
 */
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.VanillaPackResources;

public final class MutableComponent implements Component {
    private static final Pattern ARGUMENT = Pattern.compile("%(?:(\\d+)\\$)?s");
    private static Map<String, String> language;

    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String sibling) {
        return append(Component.literal(sibling));
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (args == null) {
            out.append(text);
        } else {
            // A "%%" stays doubled here, where Minecraft prints a single percent sign.
            Matcher matcher = ARGUMENT.matcher(language().getOrDefault(text, text));
            int next = 0;
            while (matcher.find()) {
                int index = matcher.group(1) == null ? next++ : Integer.parseInt(matcher.group(1)) - 1;
                // An argument past the end reads as empty here; Minecraft instead shows the whole
                // translated text unfilled.
                Object arg = index < args.length ? args[index] : "";
                String value = arg instanceof Component component ? component.getString() : String.valueOf(arg);
                matcher.appendReplacement(out, Matcher.quoteReplacement(value));
            }
            matcher.appendTail(out);
        }
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> entries = new HashMap<>();
            VanillaPackResources.walk(PackType.CLIENT_RESOURCES.getDirectory(), (name, resource) -> {
                if (name.endsWith("/lang/en_us.json")) {
                    try (Reader reader = new InputStreamReader(resource.get(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(reader).getAsJsonObject()
                                .entrySet().forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
                    } catch (IOException exception) {
                        throw new UncheckedIOException(exception);
                    }
                }
            });
            language = entries;
        }
        return language;
    }
}
