/*
 * Menu for a turret that joins three slots backed by the turret's container with the player's 27
 * main slots and 9 hotbar slots, and reads six integers through turretData at the DATA_ indices.
 * The turret entity is optional: it is set directly or looked up lazily from turretEntityId. When
 * it is present it narrows which items count as ammo, and it can deny the player in the validity
 * check. Two flags let the screen hide the ammo slots or the player slots as a group without
 * removing them.
 */
package com.core.turrettacz.inventory;

import com.core.turrettacz.entity.AbstractTurretEntity;
import com.tacz.guns.api.item.IAmmo;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class TurretMenu extends AbstractContainerMenu {
    /**
     * Indices into turretData; DATA_COUNT must stay one past the highest index so the data holder
     * is large enough.
     */
    public static final int DATA_CURRENT_AMMO = 0;
    public static final int DATA_RESERVE_AMMO = 1;
    public static final int DATA_MAX_AMMO = 2;
    public static final int DATA_TARGET_FILTER = 3;
    public static final int DATA_TARGET_RULES = 4;
    public static final int DATA_PLAYER_TARGET_MODE = 5;
    public static final int DATA_COUNT = 6;

    private static final int TURRET_SLOTS = 3;
    private final Container turretInventory;
    private final ContainerData turretData;
    /**
     * -1 means no entity id was given; resolveTurretEntity skips the lookup for any negative
     * value.
     */
    private final int turretEntityId;
    private AbstractTurretEntity turretEntity;
    private boolean ammoSlotsVisible = true;
    private boolean playerSlotsVisible = true;

    public TurretMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new SimpleContainer(TURRET_SLOTS), new SimpleContainerData(DATA_COUNT), -1);
    }

    public TurretMenu(int containerId, Inventory playerInventory, Container turretInventory) {
        this(containerId, playerInventory, turretInventory, new SimpleContainerData(DATA_COUNT), -1);
    }

    public TurretMenu(int containerId, Inventory playerInventory, Container turretInventory, ContainerData turretData) {
        this(containerId, playerInventory, turretInventory, turretData, -1);
    }

    /**
     * Slot order fixes the indices m_7648_ relies on: 0-2 are turret slots, 3-29 the player's main
     * inventory and 30-38 the hotbar.
     */
    public TurretMenu(int containerId, Inventory playerInventory, Container turretInventory, ContainerData turretData, int turretEntityId) {
        super(ModMenuTypes.TURRET_MENU.get(), containerId);
        m_38869_(turretInventory, TURRET_SLOTS);
        m_38886_(turretData, DATA_COUNT);
        this.turretInventory = turretInventory;
        this.turretData = turretData;
        this.turretEntityId = turretEntityId;

        turretInventory.m_5856_(playerInventory.f_35978_);
        m_38884_(turretData);

        for (int i = 0; i < TURRET_SLOTS; ++i) {
            // Ammo slots sit 28 pixels apart, at x 84, 112 and 140 with y 61, and each accepts
            // only what isValidTurretAmmo allows.
            this.m_38897_(new AmmoSlot(turretInventory, i, 84 + i * 28, 61) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return TurretMenu.this.isValidTurretAmmo(stack);
                }
            });
        }

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player inventory index col + row * 9 + 9 skips the hotbar's 0-8, so row 2, col 8
                // maps to index 35, drawn at x 184, y 204.
                this.m_38897_(new PlayerInventorySlot(playerInventory, col + row * 9 + 9, 40 + col * 18, 168 + row * 18));
            }
        }

        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new PlayerInventorySlot(playerInventory, col, 40 + col * 18, 229));
        }
    }

    /**
     * With a known turret, the stack must be an IAmmo whose ammo id equals the definition's
     * ammoId. Without one, any item registered under the tacz namespace passes, so the same stack
     * can be accepted before the entity is known and refused after.
     */
    private boolean isValidTurretAmmo(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }

        if (this.turretEntity != null) {
            IAmmo ammoItem = IAmmo.getIAmmoOrNull(stack);
            return ammoItem != null && this.turretEntity.getDefinition().ammoId().equals(ammoItem.getAmmoId(stack));
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return itemId != null && itemId.m_135827_().equals("tacz");
    }

    public void setTurretEntity(AbstractTurretEntity turretEntity) {
        this.turretEntity = turretEntity;
    }

    public AbstractTurretEntity getTurretEntity() {
        return this.turretEntity;
    }

    public int getTurretEntityId() {
        return this.turretEntityId;
    }

    /**
     * Fills turretEntity only while it is still null and only from a non-negative id; if the
     * entity is not in the player's level yet, later calls try again.
     */
    public void resolveTurretEntity(Player player) {
        if (this.turretEntity == null && this.turretEntityId >= 0) {
            Entity entity = player.m_9236_().m_6815_(this.turretEntityId);
            if (entity instanceof AbstractTurretEntity turret) {
                this.turretEntity = turret;
            }
        }
    }

    public int getCurrentAmmo() {
        return this.turretData.m_6413_(DATA_CURRENT_AMMO);
    }

    public int getReserveAmmo() {
        return this.turretData.m_6413_(DATA_RESERVE_AMMO);
    }

    /**
     * Sum of the two synced counts, e.g. 20 current plus 100 reserve gives 120.
     */
    public int getTotalAmmo() {
        return this.getCurrentAmmo() + this.getReserveAmmo();
    }

    public int getMaxAmmo() {
        return this.turretData.m_6413_(DATA_MAX_AMMO);
    }

    public int getTargetFilter() {
        return this.turretData.m_6413_(DATA_TARGET_FILTER);
    }

    public void setTargetFilter(int targetFilter) {
        this.turretData.m_8050_(DATA_TARGET_FILTER, targetFilter);
    }

    public int getTargetRules() {
        return this.turretData.m_6413_(DATA_TARGET_RULES);
    }

    public int getPlayerTargetMode() {
        return this.turretData.m_6413_(DATA_PLAYER_TARGET_MODE);
    }

    public void setAmmoSlotsVisible(boolean visible) {
        this.ammoSlotsVisible = visible;
    }

    public boolean areAmmoSlotsVisible() {
        return this.ammoSlotsVisible;
    }

    public void setPlayerSlotsVisible(boolean visible) {
        this.playerSlotsVisible = visible;
    }

    public boolean arePlayerSlotsVisible() {
        return this.playerSlotsVisible;
    }

    /**
     * Routes a shift-clicked stack by its source: turret slots go to the player slots, valid ammo
     * from any player slot goes to the turret, other main-inventory items go to the hotbar and
     * hotbar items go to the main inventory. If the turret slots cannot take valid ammo, it is not
     * moved elsewhere. Returns empty when the move fails and the copy taken before the move
     * otherwise.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack slotStack = slot.m_7993_();
            result = slotStack.m_41777_();
            if (index < TURRET_SLOTS) {
                if (!this.m_38903_(slotStack, TURRET_SLOTS, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else if (this.isValidTurretAmmo(slotStack)) {
                if (!this.m_38903_(slotStack, 0, TURRET_SLOTS, false)) {
                    return ItemStack.f_41583_;
                }
            } else if (index < 30) {
                if (!this.m_38903_(slotStack, 30, 39, false)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(slotStack, TURRET_SLOTS, 30, false)) {
                return ItemStack.f_41583_;
            }

            // The move shrinks slotStack in place, so an emptied slot is set to the empty stack
            // here.
            if (slotStack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Resolving here gives the permission check a turret to test even when the menu was built
        // before the entity was known; with no turret, validity rests on the container alone.
        this.resolveTurretEntity(player);
        if (this.turretEntity != null && !this.turretEntity.canPlayerConfigure(player)) {
            return false;
        }
        return this.turretInventory.m_6542_(player);
    }

    @Override
    public void m_6877_(Player player) {
        // Pairs with the call the constructor makes on the turret container with the opening
        // player.
        super.m_6877_(player);
        this.turretInventory.m_5785_(player);
    }

    private class AmmoSlot extends Slot {
        public AmmoSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        /**
         * Returns the menu-wide flag, so setAmmoSlotsVisible changes all three ammo slots
         * together.
         */
        @Override
        public boolean m_6659_() {
            return TurretMenu.this.ammoSlotsVisible;
        }
    }

    private class PlayerInventorySlot extends Slot {
        public PlayerInventorySlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean m_6659_() {
            return TurretMenu.this.playerSlotsVisible;
        }
    }
}
