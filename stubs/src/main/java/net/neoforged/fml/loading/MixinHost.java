// Stand-in for the loader's mixin transformer: applies the @Accessor mixins of the mods' mixin configs to stand-in classes, through a runtime nestmate subclass; other mixin kinds are refused.
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.api.distmarker.Dist;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

public final class MixinHost {
    private static final Map<Class<?>, List<Class<?>>> ACCESSORS = new ConcurrentHashMap<>();
    /** Accessor method (name and descriptor) to the field it reaches. */
    private static final Map<String, String> FIELDS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Class<?>> APPLIED = new ConcurrentHashMap<>();

    private MixinHost() {
    }

    /** Reads every [[mixins]] config named by a META-INF/neoforge.mods.toml, with its common and this dist's lists. */
    static void load(Dist dist) {
        ClassLoader cl = MixinHost.class.getClassLoader();
        Pattern config = Pattern.compile("(?m)^\\s*config\\s*=\\s*\"([^\"]+)\"");
        try {
            for (URL toml : Collections.list(cl.getResources("META-INF/neoforge.mods.toml"))) {
                String text = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8);
                for (Matcher m = config.matcher(text); m.find(); ) {
                    URL json = cl.getResource(m.group(1));
                    if (json == null) throw new IllegalStateException("Mixin config " + m.group(1) + " not found");
                    JsonObject o = JsonParser.parseReader(new InputStreamReader(json.openStream(), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (String list : List.of("mixins", dist == Dist.CLIENT ? "client" : "server"))
                        if (o.has(list)) for (JsonElement e : o.getAsJsonArray(list))
                            add(Class.forName(o.get("package").getAsString() + "." + e.getAsString(), false, cl));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @Mixin and @Accessor are kept only in the class file, so they are read from it as the transformer does. */
    private static void add(Class<?> mixin) throws IOException {
        List<Type> targets = new ArrayList<>();
        Map<String, String> fields = new HashMap<>();
        try (var in = mixin.getClassLoader().getResourceAsStream(Type.getInternalName(mixin) + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    if (!desc.equals(Type.getDescriptor(Mixin.class))) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return !name.equals("value") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String n, Object value) { targets.add((Type) value); }
                            };
                        }
                    };
                }

                @Override
                public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                    return new MethodVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String d, boolean visible) {
                            if (!d.equals(Type.getDescriptor(Accessor.class))) return null;
                            // getX/setX name field x unless the annotation names it
                            fields.put(name + desc, Character.toLowerCase(name.charAt(3)) + name.substring(4));
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String n, Object value) {
                                    if (n.equals("value") && !((String) value).isEmpty()) fields.put(name + desc, (String) value);
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        if (!mixin.isInterface() || targets.isEmpty()
                || Arrays.stream(mixin.getDeclaredMethods()).anyMatch(m -> !fields.containsKey(m.getName() + Type.getMethodDescriptor(m))))
            throw new UnsupportedOperationException("The stand-in applies only @Accessor mixins: " + mixin.getName());
        FIELDS.putAll(fields);
        for (Type t : targets) {
            try {
                ACCESSORS.computeIfAbsent(Class.forName(t.getClassName(), false, mixin.getClassLoader()), c -> new ArrayList<>()).add(mixin);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A new instance of the target as the game has it after the mixins: with every accessor interface applied. */
    public static <T> T create(Class<T> target, Class<?>[] params, Object... args) {
        try {
            // Only instances made through create carry the accessors. The mixin transformer
            // rewrites the target class itself, so any instance made with new has them. Here the
            // accessors live only in a generated subclass of the target.
            Constructor<?> c = APPLIED.computeIfAbsent(target, MixinHost::apply).getDeclaredConstructor(params);
            c.setAccessible(true);
            return target.cast(c.newInstance(args));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> apply(Class<?> target) {
        List<Class<?>> mixins = ACCESSORS.getOrDefault(target, List.of());
        if (mixins.isEmpty()) return target;
        String name = Type.getInternalName(target) + "$Mixins";
        ClassWriter w = new ClassWriter(ClassWriter.COMPUTE_FRAMES | ClassWriter.COMPUTE_MAXS);
        // The applied class is a subclass, so a final target cannot be given accessors here,
        // though a real mixin can still patch such a class.
        w.visit(Opcodes.V21, Opcodes.ACC_PUBLIC | Opcodes.ACC_FINAL, name, null, Type.getInternalName(target),
                mixins.stream().map(Type::getInternalName).toArray(String[]::new));
        for (Constructor<?> c : target.getDeclaredConstructors()) {
            String desc = Type.getConstructorDescriptor(c);
            MethodVisitor m = w.visitMethod(Opcodes.ACC_PUBLIC, "<init>", desc, null, null);
            m.visitVarInsn(Opcodes.ALOAD, 0);
            int slot = 1;
            for (Type t : Type.getArgumentTypes(desc)) {
                m.visitVarInsn(t.getOpcode(Opcodes.ILOAD), slot);
                slot += t.getSize();
            }
            m.visitMethodInsn(Opcodes.INVOKESPECIAL, Type.getInternalName(target), "<init>", desc, false);
            m.visitInsn(Opcodes.RETURN);
            m.visitMaxs(0, 0);
            m.visitEnd();
        }
        for (Class<?> mixin : mixins)
            for (Method a : mixin.getDeclaredMethods()) {
                String field = FIELDS.get(a.getName() + Type.getMethodDescriptor(a));
                boolean getter = a.getParameterCount() == 0;
                Type type = Type.getType(getter ? a.getReturnType() : a.getParameterTypes()[0]);
                MethodVisitor m = w.visitMethod(Opcodes.ACC_PUBLIC, a.getName(), Type.getMethodDescriptor(a), null, null);
                m.visitVarInsn(Opcodes.ALOAD, 0);
                if (!getter) m.visitVarInsn(type.getOpcode(Opcodes.ILOAD), 1);
                m.visitFieldInsn(getter ? Opcodes.GETFIELD : Opcodes.PUTFIELD, Type.getInternalName(target), field, type.getDescriptor());
                m.visitInsn(getter ? type.getOpcode(Opcodes.IRETURN) : Opcodes.RETURN);
                m.visitMaxs(0, 0);
                m.visitEnd();
            }
        w.visitEnd();
        try {
            // A nestmate of the target, so the accessors reach its private fields as the applied mixin does.
            return MethodHandles.privateLookupIn(target, MethodHandles.lookup())
                    .defineHiddenClass(w.toByteArray(), true, MethodHandles.Lookup.ClassOption.NESTMATE).lookupClass();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
