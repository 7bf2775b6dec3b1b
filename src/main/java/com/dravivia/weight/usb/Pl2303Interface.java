/*
 * Declares the operations of a PL2303 USB-serial link: listing USB devices and PL2303 devices,
 * connecting to one, searching and connecting together, and opening and closing the link.
 */
package com.dravivia.weight.usb;

import android.hardware.usb.UsbDevice;

import com.dravivia.weight.usb.pl2303hxa.Pl2303Device;

import java.util.List;

public interface Pl2303Interface {

    public List<UsbDevice> SearchDevice();

    public List<Pl2303Device> SearchPL2303Driver();

    public void Connecting(Pl2303Device pl2303Device);

    public void SearchSynchConnecting();

    public void Open();

    public void Close();
}
