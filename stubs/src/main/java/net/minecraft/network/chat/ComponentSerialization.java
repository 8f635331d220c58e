// Stand-in for Minecraft's ComponentSerialization: the Component codec (plain text as a string, else a map of text or translate/with, color, format flags and extra).
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class ComponentSerialization {
    private ComponentSerialization() {}

    private static final String[] FLAGS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};
    private static final List<Function<Style, Boolean>> GET = List.of(Style::bold, Style::italic, Style::underlined,
            Style::strikethrough, Style::obfuscated);
    private static final List<BiFunction<Style, Boolean, Style>> SET = List.of(Style::withBold, Style::withItalic,
            Style::withUnderlined, Style::withStrikethrough, Style::withObfuscated);

    public static final Codec<Component> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component c) {
            Style style = c.getStyle();
            if (c.getContents() instanceof PlainTextContents p && style.isEmpty() && c.getSiblings().isEmpty())
                return DataResult.success(ops.createString(p.text()));
            Map<String, T> map = new LinkedHashMap<>();
            if (c.getContents() instanceof TranslatableContents t) {
                map.put("translate", ops.createString(t.getKey()));
                if (t.getArgs().length > 0) {
                    List<T> args = new ArrayList<>();
                    for (Object a : t.getArgs()) {
                        if (a instanceof Component ac) {
                            DataResult<T> r = encodeStart(ops, ac);
                            if (r.isError()) return r;
                            args.add(r.getOrThrow());
                        } else if (a instanceof Number n) args.add(ops.createNumeric(n));
                        else args.add(ops.createString(String.valueOf(a)));
                    }
                    map.put("with", ops.createList(args));
                }
            } else map.put("text", ops.createString(c.getContents().plainText()));
            if (style.getColor() != null) map.put("color", ops.createString(style.getColor().serialize()));
            for (int i = 0; i < FLAGS.length; i++) {
                Boolean b = GET.get(i).apply(style);
                if (b != null) map.put(FLAGS[i], ops.createBoolean(b));
            }
            if (!c.getSiblings().isEmpty()) {
                List<T> extra = new ArrayList<>();
                for (Component s : c.getSiblings()) {
                    DataResult<T> r = encodeStart(ops, s);
                    if (r.isError()) return r;
                    extra.add(r.getOrThrow());
                }
                map.put("extra", ops.createList(extra));
            }
            return DataResult.success(ops.createMap(map));
        }

        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            DataResult<Map<String, T>> asMap = ops.getMap(input);
            // Only strings and maps are read: a list of components, which Minecraft's codec takes
            // as the first component with the rest as its siblings, gives an error here.
            if (asMap.isError()) return ops.getStringValue(input).map(Component::literal);
            Map<String, T> map = asMap.getOrThrow();
            MutableComponent out;
            if (map.containsKey("translate")) {
                DataResult<String> key = ops.getStringValue(map.get("translate"));
                if (key.isError()) return DataResult.error(() -> "translate: " + key.error().get().message());
                List<Object> args = new ArrayList<>();
                if (map.containsKey("with")) {
                    DataResult<List<T>> with = ops.getList(map.get("with"));
                    if (with.isError()) return DataResult.error(() -> "with: not a list");
                    for (T a : with.getOrThrow()) {
                        if (ops.getMap(a).isSuccess()) {
                            DataResult<Component> r = parse(ops, a);
                            if (r.isError()) return r;
                            args.add(r.getOrThrow());
                        } else if (ops.getStringValue(a).isSuccess()) args.add(ops.getStringValue(a).getOrThrow());
                        else if (ops.getNumberValue(a).isSuccess()) args.add(ops.getNumberValue(a).getOrThrow());
                        else return DataResult.error(() -> "Unreadable translation argument: " + a);
                    }
                }
                out = Component.translatable(key.getOrThrow(), args.toArray());
            } else if (map.containsKey("text")) {
                DataResult<String> text = ops.getStringValue(map.get("text"));
                if (text.isError()) return DataResult.error(() -> "text: " + text.error().get().message());
                out = Component.literal(text.getOrThrow());
            } else return DataResult.error(() -> "Component needs text or translate: " + map.keySet());
            // Keys other than text, translate, with, color, the five flags and extra are ignored,
            // so fallback, font, insertion and click or hover events, which Minecraft's codec
            // reads and writes, are dropped here.
            Style style = Style.EMPTY;
            if (map.containsKey("color")) {
                DataResult<TextColor> color = ops.getStringValue(map.get("color")).flatMap(TextColor::parseColor);
                if (color.isError()) return DataResult.error(() -> "color: " + color.error().get().message());
                style = style.withColor(color.getOrThrow());
            }
            for (int i = 0; i < FLAGS.length; i++) {
                if (!map.containsKey(FLAGS[i])) continue;
                DataResult<Boolean> b = ops.getBooleanValue(map.get(FLAGS[i]));
                if (b.isError()) return DataResult.error(() -> "Flag is not a boolean: " + map.keySet());
                style = SET.get(i).apply(style, b.getOrThrow());
            }
            out.setStyle(style);
            if (map.containsKey("extra")) {
                DataResult<List<T>> extra = ops.getList(map.get("extra"));
                if (extra.isError()) return DataResult.error(() -> "extra: not a list");
                for (T e : extra.getOrThrow()) {
                    DataResult<Component> r = parse(ops, e);
                    if (r.isError()) return r;
                    out.append(r.getOrThrow());
                }
            }
            return DataResult.success(out);
        }
    };
}
