// Stand-in for Minecraft's ComponentUtils: joins components with a separator.
package net.minecraft.network.chat;

import java.util.Collection;

public final class ComponentUtils {
    private ComponentUtils() {}

    /**
     * One element comes back wrapped in an empty text here, where Minecraft returns a copy of that
     * element.
     */
    public static Component formatList(Collection<? extends Component> components, Component separator) {
        MutableComponent out = Component.empty();
        boolean first = true;
        for (Component c : components) {
            if (!first) out.append(separator);
            out.append(c);
            first = false;
        }
        return out;
    }
}
