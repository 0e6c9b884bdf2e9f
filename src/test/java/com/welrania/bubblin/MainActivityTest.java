/*
 * Plays each feature of MainActivity through Launch's start, tap and pass helpers and checks the
 * activity's static fields, the screen, and the Firestore document keyed by the signed-in uid.
 * Every test signs in with an address built from its own method name, and since the uid is derived
 * from that account's token, each test gets its own document. newProcess clears the statics the
 * activity keeps, and returning() builds a player whose saved fields differ from the defaults by
 * writing them over the first start's document before a second start. Waits given to pass()
 * straddle the app's timers, such as 290000 and 10000 ms around a boost with 300000 ms left.
 */
package com.welrania.bubblin;

import static com.welrania.bubblin.Launch.pass;
import static com.welrania.bubblin.Launch.start;
import static com.welrania.bubblin.Launch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The game's jobs, each through MainActivity as the start joins it, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The document's seven colour counters, one letter each; the chest result PURPLE is stored
     * under I, every other colour under its initial.
     */
    private static final List<String> INVENTORY = Arrays.asList("R", "O", "Y", "G", "B", "I", "V");

    @Rule
    public final TestName name = new TestName();
    /** Each test plays its own account, so it gets its own document. */
    private String email;

    @Before
    public void newProcess() {
        // MainActivity's fields are static and Robolectric keeps them between tests.
        MainActivity.bubbles = 0;
        MainActivity.multiplier = 1;
        MainActivity.r = MainActivity.o = MainActivity.y = MainActivity.g = 0;
        MainActivity.b = MainActivity.i = MainActivity.v = 0;
        MainActivity.slotMax = false;
        // A null uid lets the backing-out test see that no sign-in happened in that test, rather
        // than a uid left by an earlier one.
        MainActivity.uid = null;
        // currents holds the colour of each of the twelve slots, index n matching document field
        // slotn.
        Arrays.fill(MainActivity.currents, "basic");
        email = name.getMethodName() + "@example.com";
    }

    private static DocumentReference document() {
        // Valid only after a sign-in has set MainActivity.uid; the collection name, colon
        // included, has to match the one the app writes.
        return FirebaseFirestore.getInstance().collection("User Data:").document(MainActivity.uid);
    }

    private static DocumentSnapshot saved() {
        // getResult() is read straight away, which works because the Firestore classes here hand
        // back Tasks that have already completed.
        return document().get().getResult();
    }

    /** A returning player: a first start makes the document, these fields change it, then a second start. */
    private MainActivity returning(Object... fields) {
        start(email);
        Map<String, Object> changes = new HashMap<>();
        for (int k = 0; k < fields.length; k += 2) {
            changes.put((String) fields[k], fields[k + 1]);
        }
        document().update(changes);
        return start(email);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(MainActivity activity, int id) {
        // Checks only the view's own visibility, unlike tap(), whose isShown also needs the
        // parents visible.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int image(MainActivity activity, int id) {
        // getCreatedFromResId gives the drawable resource the button's image came from, so it can
        // be compared with R.drawable ids.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * 1-based: bubbleId(n) is the nth bubble on screen, which shows slot n-1, e.g. bubble2 shows
     * currents[1] and document field slot1.
     */
    private static int bubbleId(int n) {
        return new int[]{R.id.bubble1, R.id.bubble2, R.id.bubble3, R.id.bubble4, R.id.bubble5, R.id.bubble6,
                R.id.bubble7, R.id.bubble8, R.id.bubble9, R.id.bubble10, R.id.bubble11, R.id.bubble12}[n - 1];
    }

    // Sign in

    @Test
    public void signInSetsUidAndStoresEmailWhereTheDocumentExists() {
        start(email);
        String uid = MainActivity.uid;
        assertNotNull(uid);
        // The first start only creates the document, so email is still absent; the second start
        // finds it and writes the email, keeping the uid because the token is the same.
        assertNull(saved().get(MainActivity.KEY_EMAIL));
        start(email);
        assertEquals(uid, MainActivity.uid);
        assertEquals(email, saved().get(MainActivity.KEY_EMAIL));
    }

    @Test
    public void backingOutOfThePickerOrARefusedCredentialKeepsTheLoadingScreen() {
        // A cancel leaves uid null without a toast; the main text never appears and the logo
        // screen is gone.
        MainActivity backedOut = start(null);
        assertNull(MainActivity.uid);
        assertNull(backedOut.findViewById(R.id.mainText));
        assertEquals(View.GONE, backedOut.findViewById(R.id.logoScreen).getVisibility());
        assertNull(ShadowToast.getLatestToast());

        // An empty email gets an account with no id token, so sign-in is refused, uid stays null
        // and the toast reports it.
        MainActivity refused = start("");
        assertNull(MainActivity.uid);
        assertNull(refused.findViewById(R.id.mainText));
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
    }

    // Load the player

    @Test
    public void aNewPlayerGetsTheDefaultDocument() {
        start(email);
        DocumentSnapshot document = saved();
        // Numbers are compared as Long: the document keeps whatever type the app wrote, so an
        // Integer 0 would fail against 0L.
        assertEquals(0L, document.get(MainActivity.KEY_BUBBLE));
        assertEquals(1L, document.get(MainActivity.KEY_MULTI));
        assertEquals(1L, document.get(MainActivity.KEY_SLOTS));
        assertEquals(0L, document.get(MainActivity.KEY_MULTITIME));
        for (String colour : INVENTORY) {
            assertEquals(colour, 0L, document.get(colour));
        }
        for (int n = 0; n < 12; n++) {
            assertEquals("basic", document.get("slot" + n));
        }
    }

    @Test
    public void aReturningPlayerIsReadBack() {
        // No mTime is given, so the default 0 leaves multiplier at 1; slot2 "y" lands in
        // currents[2].
        returning("bubbles", 42L, "slots", 3L, "Y", 2L, "I", 1L, "slot2", "y");
        assertEquals(42, MainActivity.bubbles);
        assertEquals(3, MainActivity.slots);
        assertEquals(1, MainActivity.multiplier);
        assertEquals(2, MainActivity.y);
        assertEquals(1, MainActivity.i);
        assertEquals("y", MainActivity.currents[2]);
    }

    @Test
    public void missingInventoryAndSlotFieldsGetTheirDefaults() {
        start(email);
        Map<String, Object> old = new HashMap<>();
        old.put(MainActivity.KEY_BUBBLE, 7L);
        old.put(MainActivity.KEY_SLOTS, 2L);
        old.put(MainActivity.KEY_MULTI, 1L);
        old.put("R", 3L);
        old.put("slot0", "r");
        // set() replaces the whole document, leaving only these five fields, like an older save
        // without the other colours and slots.
        document().set(old);
        // A leftover static the load must overwrite: g reads back as 0 from the absent G field
        // instead of keeping 5.
        MainActivity.g = 5;
        MainActivity.currents[1] = "basic";
        start(email);

        assertEquals(3, MainActivity.r);
        assertEquals(0, MainActivity.g);
        assertEquals("r", MainActivity.currents[0]);
        // The load writes the missing fields back with their defaults while keeping R 3 and slot0
        // r.
        DocumentSnapshot document = saved();
        for (String colour : INVENTORY) {
            assertEquals(colour, colour.equals("R") ? 3L : 0L, document.get(colour));
        }
        assertEquals("r", document.get("slot0"));
        for (int n = 1; n < 12; n++) {
            assertEquals("basic", document.get("slot" + n));
        }
    }

    // Main screen

    @Test
    public void theMainScreenShowsCountSlotsColoursAndAResumedBoost() {
        // mTime 300000 is five minutes of boost left, so the load sets multiplier 2 and locks the
        // bonus button.
        MainActivity activity = returning("bubbles", 50L, "slots", 3L, "slot1", "g", "mTime", 300000L);
        // After loading, the count reads "Bubbles: 50"; after a pop or a return from another
        // screen the tests expect "BUBBLES: n".
        assertEquals("Bubbles: 50", text(activity, R.id.mainText));
        for (int n = 1; n <= 12; n++) {
            // With slots 3, bubbles 1 to 3 are enabled and 4 to 12 are not.
            assertEquals("bubble" + n, n <= 3, activity.findViewById(bubbleId(n)).isEnabled());
        }
        assertEquals(R.drawable.basicunpopped, image(activity, R.id.bubble1));
        assertEquals(R.drawable.greenunpopped, image(activity, R.id.bubble2));
        assertFalse(shown(activity, R.id.watchAd));

        assertEquals(2, MainActivity.multiplier);
        assertFalse(activity.findViewById(R.id.bonus).isEnabled());
        assertEquals(R.drawable.boosted, image(activity, R.id.bonus));
        // 290000 ms in, 10000 ms of boost remain; the next 10000 ms end it, restoring multiplier 1
        // and the bonus button.
        pass(290000);
        assertEquals(2, MainActivity.multiplier);
        pass(10000);
        assertEquals(1, MainActivity.multiplier);
        assertTrue(activity.findViewById(R.id.bonus).isEnabled());
    }

    // Pop bubbles

    @Test
    public void aPopAddsItsRewardPlaysAndSavesAfterTheCooldown() {
        MainActivity activity = start(email);
        assertTrue(tap(activity, "bubble1"));
        assertEquals(1, MainActivity.bubbles);
        assertEquals("BUBBLES: 1", text(activity, R.id.mainText));
        // mp can play because start() gave every media source a duration.
        assertTrue(activity.mp.isPlaying());
        assertEquals(R.drawable.basicpopped, image(activity, R.id.bubble1));
        // The popped bubble refuses a second tap while it cools down, and the count is not saved
        // yet.
        assertFalse(tap(activity, "bubble1"));
        assertEquals(0L, saved().get(MainActivity.KEY_BUBBLE));

        // The basic cooldown is 500 ms; when it ends the count is saved, the image resets and the
        // bubble takes taps again.
        pass(500);
        assertEquals(1L, saved().get(MainActivity.KEY_BUBBLE));
        assertEquals(R.drawable.basicunpopped, image(activity, R.id.bubble1));
        assertTrue(tap(activity, "bubble1"));
        assertEquals(2, MainActivity.bubbles);
    }

    @Test
    public void rewardsAndCooldownsGoByColour() {
        // Two greens give 2 a pop; one blue halves its own cooldown.
        MainActivity activity = returning("slots", 8L, "slot0", "r", "slot1", "o", "slot2", "y", "slot3", "g",
                "slot4", "g", "slot5", "b", "slot6", "i");
        // One row per bubble, reward then cooldown in ms: red 5/1000, orange 1/100, yellow
        // 10/2000, the two greens 2/500, blue 1/250, purple 100/10000 and the basic eighth slot
        // 1/500.
        long[][] rewardAndCooldown = {{5, 1000}, {1, 100}, {10, 2000}, {2, 500}, {2, 500}, {1, 250}, {100, 10000},
                {1, 500}};
        for (int n = 1; n <= 8; n++) {
            long before = MainActivity.bubbles;
            assertTrue(tap(activity, "bubble" + n));
            assertEquals("bubble" + n, before + rewardAndCooldown[n - 1][0], MainActivity.bubbles);
            // Stopping 10 ms short then passing the last 10 pins the re-enable to the cooldown
            // itself, e.g. red is still disabled at 990 ms and enabled at 1000.
            pass(rewardAndCooldown[n - 1][1] - 10);
            assertFalse("bubble" + n, activity.findViewById(bubbleId(n)).isEnabled());
            pass(10);
            assertTrue("bubble" + n, activity.findViewById(bubbleId(n)).isEnabled());
        }
    }

    // Boost

    @Test
    public void aWatchedAdDoublesPopsForFifteenMinutes() {
        MainActivity activity = returning("slot0", "y");
        // The bonus opens the watch-ad panel; exit closes it with no boost.
        assertTrue(tap(activity, "bonus"));
        assertTrue(shown(activity, R.id.watchAd));
        assertTrue(tap(activity, "exit"));
        assertFalse(shown(activity, R.id.watchAd));

        assertTrue(tap(activity, "bonus"));
        // Confirm shows the rewarded ad, whose reward arrives in posted work that the idle() in
        // tap() runs before these checks.
        assertTrue(tap(activity, "confirm"));
        assertFalse(shown(activity, R.id.watchAd));
        assertEquals(2, MainActivity.multiplier);
        assertFalse(activity.findViewById(R.id.bonus).isEnabled());
        assertEquals(R.drawable.boosted, image(activity, R.id.bonus));
        // Slot0 holds yellow, 10 a pop, doubled to 20.
        tap(activity, "bubble1");
        assertEquals(20, MainActivity.bubbles);
        // Waiting out yellow's 2000 ms cooldown brings a save, and the boost time saved is what
        // remains of 900000 ms, so a little under it.
        pass(2000);
        long boostLeft = (long) saved().get(MainActivity.KEY_MULTITIME);
        assertTrue(boostLeft > 890000 && boostLeft < 900000);

        // Fifteen minutes later the boost is over: another yellow pop adds only 10, making 30.
        pass(15 * 60 * 1000);
        assertEquals(1, MainActivity.multiplier);
        assertTrue(activity.findViewById(R.id.bonus).isEnabled());
        tap(activity, "bubble1");
        assertEquals(30, MainActivity.bubbles);
    }

    // Shop

    @Test
    public void theShopOpensItsRatesAndGoesBack() {
        MainActivity activity = returning("bubbles", 9L, "slots", 2L);
        assertTrue(tap(activity, "shop"));
        assertTrue(shown(activity, R.id.shoptable));
        assertFalse(shown(activity, R.id.gachapage));
        // The rates page takes the shop table's place and rateback swaps them back; the chest
        // result page stays hidden throughout.
        assertTrue(tap(activity, "gacharates"));
        assertTrue(shown(activity, R.id.gacharatepage));
        assertFalse(shown(activity, R.id.shoptable));
        assertTrue(tap(activity, "rateback"));
        assertTrue(shown(activity, R.id.shoptable));
        assertFalse(shown(activity, R.id.gacharatepage));

        assertTrue(tap(activity, "back"));
        pass(100);
        assertEquals("BUBBLES: 9", text(activity, R.id.mainText));
        // slots 2 leaves bubble3 locked, and the bonus is available because no boost was saved.
        assertTrue(activity.findViewById(R.id.bubble2).isEnabled());
        assertFalse(activity.findViewById(R.id.bubble3).isEnabled());
        assertTrue(activity.findViewById(R.id.bonus).isEnabled());
    }

    // Buy a slot

    @Test
    public void aSlotCostsTenToTheSlotsAndIsSaved() {
        MainActivity activity = returning("bubbles", 150L, "slots", 2L);
        tap(activity, "shop");
        // The price is 10 to the power of the slot count: 2 slots cost 100, 3 cost 1000. The first
        // visit shows "UNLOCK 3", the refreshed label "UNLOCK SLOT n".
        assertEquals("UNLOCK 3", text(activity, R.id.slotText));
        assertEquals("PRICE: 100", text(activity, R.id.slotPrice));
        // 150 - 100 leaves 50, and both the count and the new slot count are saved at once.
        assertTrue(tap(activity, "slotIncrease"));
        assertEquals("Purchased!", text(activity, R.id.slotText));
        assertEquals(50L, saved().get(MainActivity.KEY_BUBBLE));
        assertEquals(3L, saved().get(MainActivity.KEY_SLOTS));
        // For a second after a buy the button refuses taps; then label and price move on to slot
        // 4.
        assertFalse(tap(activity, "slotIncrease"));
        pass(1000);
        assertEquals("UNLOCK SLOT 4", text(activity, R.id.slotText));
        assertEquals("PRICE: 1000", text(activity, R.id.slotPrice));

        tap(activity, "back");
        assertTrue(activity.findViewById(R.id.bubble3).isEnabled());
        assertFalse(activity.findViewById(R.id.bubble4).isEnabled());
    }

    @Test
    public void tooFewBubblesOrTwelveSlotsBuyNothing() {
        MainActivity activity = returning("bubbles", 99L, "slots", 2L);
        tap(activity, "shop");
        tap(activity, "slotIncrease");
        // 99 is below the price of 100, so nothing is charged; after a second the label returns.
        assertEquals("INSUFFICIENT FUNDS", text(activity, R.id.slotText));
        assertEquals(99, MainActivity.bubbles);
        assertEquals(2, MainActivity.slots);
        pass(1000);
        assertEquals("UNLOCK SLOT 3", text(activity, R.id.slotText));

        // Set directly, so back and shop are tapped again to redraw the shop from them;
        // 2000000000000 needs the long count.
        MainActivity.bubbles = 2000000000000L;
        MainActivity.slots = 11;
        tap(activity, "back");
        tap(activity, "shop");
        tap(activity, "slotIncrease");
        pass(1000);
        tap(activity, "slotIncrease");
        // The twelfth slot costs 10^11, leaving 2000000000000 - 100000000000 = 1900000000000; the
        // second tap, at 12 slots, charges nothing.
        assertEquals(12, MainActivity.slots);
        assertEquals(1900000000000L, MainActivity.bubbles);
        tap(activity, "back");
        assertTrue(activity.findViewById(R.id.bubble12).isEnabled());
        tap(activity, "shop");
        assertEquals("SLOTS MAXED", text(activity, R.id.slotText));
        tap(activity, "slotIncrease");
        assertEquals(12, MainActivity.slots);
    }

    // Open the common chest

    @Test
    public void theCommonChestTakes1000ForOneRolledColour() {
        MainActivity activity = returning("bubbles", 1500L);
        tap(activity, "shop");
        assertTrue(tap(activity, "commonChest"));
        assertTrue(shown(activity, R.id.gachapage));
        assertFalse(shown(activity, R.id.shoptable));
        // The result is an upper-case colour name; its field is its initial, except PURPLE, stored
        // as I.
        String colour = text(activity, R.id.gacharesulttext);
        String field = colour.equals("PURPLE") ? "I" : colour.substring(0, 1);
        // Nothing is charged while the result shows; after 2000 ms the 1000 is taken, the colour
        // counted and saved, and the shop table returns.
        assertEquals(1500, MainActivity.bubbles);

        pass(2000);
        assertEquals(500, MainActivity.bubbles);
        assertEquals(500L, saved().get(MainActivity.KEY_BUBBLE));
        assertEquals(1L, saved().get(field));
        assertTrue(shown(activity, R.id.shoptable));
        assertFalse(shown(activity, R.id.gachapage));
    }

    @Test
    public void theChestNeedsMoreThanItsPrice() {
        // Exactly 1000 is refused: the chest wants more than its price, so no result page, no
        // charge and no colour.
        MainActivity activity = returning("bubbles", 1000L);
        tap(activity, "shop");
        tap(activity, "commonChest");
        pass(2000);
        assertFalse(shown(activity, R.id.gachapage));
        assertEquals(1000, MainActivity.bubbles);
        for (String colour : INVENTORY) {
            assertEquals(colour, 0L, saved().get(colour));
        }
    }

    // Inventory

    @Test
    public void theInventoryShowsCountsAndItsInfo() {
        MainActivity activity = returning("bubbles", 3L, "R", 4L, "I", 2L);
        assertTrue(tap(activity, "inventory"));
        // Before any equipping the counts show as bare numbers; after an equip the tests expect
        // labels such as "RED: 1".
        assertEquals("4", text(activity, R.id.redtext));
        assertEquals("2", text(activity, R.id.purpletext));
        assertEquals("0", text(activity, R.id.greentext));
        assertFalse(shown(activity, R.id.inform));
        // The info panel replaces the scroll view until infoclose swaps them back.
        assertTrue(tap(activity, "info"));
        assertTrue(shown(activity, R.id.inform));
        assertFalse(shown(activity, R.id.inventscrollview));
        assertTrue(tap(activity, "infoclose"));
        assertFalse(shown(activity, R.id.inform));
        assertTrue(shown(activity, R.id.inventscrollview));

        assertTrue(tap(activity, "back"));
        assertEquals("BUBBLES: 3", text(activity, R.id.mainText));
    }

    // Equip a bubble

    @Test
    public void equippingTakesTheColourAndReturnsTheOldBubble() {
        // Red goes into slot2, document field slot1, whose orange returns to the inventory: R 2 to
        // 1, O 0 to 1.
        MainActivity activity = returning("slots", 2L, "R", 2L, "slot1", "o");
        tap(activity, "inventory");
        assertTrue(tap(activity, "redpic"));
        assertTrue(shown(activity, R.id.slotpicker));
        assertTrue(tap(activity, "slot2"));
        assertFalse(shown(activity, R.id.slotpicker));
        assertEquals("RED: 1", text(activity, R.id.redtext));
        assertEquals("ORANGE: 1", text(activity, R.id.orangetext));
        assertEquals("r", saved().get("slot1"));
        assertEquals(1L, saved().get("R"));
        assertEquals(1L, saved().get("O"));

        tap(activity, "back");
        assertEquals(R.drawable.redunpopped, image(activity, R.id.bubble2));
        tap(activity, "bubble2");
        // The red slot then pops for 5.
        assertEquals(5, MainActivity.bubbles);
    }

    @Test
    public void basicOrAnEmptyColourMakesTheSlotBasicAndALockedSlotChangesNothing() {
        MainActivity activity = returning("slots", 2L, "slot0", "y", "slot1", "i", "Y", 1L);
        tap(activity, "inventory");
        // basic into slot1 clears slot0 and returns its yellow, so Y goes from 1 to 2.
        tap(activity, "basicpic");
        tap(activity, "slot1");
        assertEquals("basic", saved().get("slot0"));
        assertEquals(2L, saved().get("Y"));

        // Green has a count of 0, so slot2 becomes basic instead; its purple returns (I 0 to 1)
        // and G stays 0.
        tap(activity, "greenpic");
        tap(activity, "slot2");
        assertEquals("basic", saved().get("slot1"));
        assertEquals(1L, saved().get("I"));
        assertEquals(0L, saved().get("G"));

        // slot3 maps to field slot2, beyond the two unlocked slots, so the yellow stays in the
        // inventory and nothing is saved.
        tap(activity, "yellowpic");
        tap(activity, "slot3");
        assertEquals(2L, saved().get("Y"));
        assertEquals("basic", saved().get("slot2"));
        assertEquals("basic", MainActivity.currents[2]);
        assertEquals("YELLOW: 2", text(activity, R.id.yellowtext));
    }
}
