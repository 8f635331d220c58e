package br.com.calvovik.material;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registro de TODOS os itens-formato de materiais.
 *
 * <p>Para cada material, geramos um item genérico por forma declarada em
 * {@link TycoonMaterial#forms()}. A nomenclatura segue o
 * padrão {@code <id>_<suffix>} (ex: {@code manganes_dust}, {@code ametista_gem}).
 *
 * <p>Materiais vanilla (Iron/Gold/Copper) registram aqui só as formas que não
 * existem no vanilla.
 */
public final class ModMaterials {

    public static final DeferredRegister.Items ITEMS =
        DeferredRegister.createItems("calvovik");

    private static final Map<String, DeferredItem<Item>> REGISTERED = new LinkedHashMap<>();

    static {
        for (TycoonMaterial mat : TycoonMaterial.values()) {
            for (MaterialForm form : mat.forms()) {
                registerForm(mat, form);
            }
        }
    }

    private static void registerForm(TycoonMaterial mat, MaterialForm form) {
        String name = form.itemName(mat);
        REGISTERED.put(name, ITEMS.registerItem(name, Item::new));
    }

    public static DeferredItem<Item> get(TycoonMaterial mat, MaterialForm form) {
        return REGISTERED.get(form.itemName(mat));
    }

    public static Collection<DeferredItem<Item>> all() {
        return REGISTERED.values();
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    private ModMaterials() {}
}
