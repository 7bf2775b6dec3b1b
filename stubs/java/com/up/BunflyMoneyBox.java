// Stand-in for the Bunfly cash-drawer vendor jar (com.up) BunflyMoneyBox: this machine has no Bunfly
// cash drawer, so opening it fails.
package com.up;

public class BunflyMoneyBox {

    public void boxopen() {
        throw new IllegalStateException("no Bunfly cash drawer on this machine");
    }
}
