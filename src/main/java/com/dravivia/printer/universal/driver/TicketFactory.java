/*
 * Chooses the ticket layout class for a print request from the runtime class of its parameter
 * object. Drivers extend this class and call createTicket with their own PrinterType. The type is
 * passed unchanged into whichever ticket is built. Order and return-order parameters are split
 * again by their take-out flag, so one parameter class can map to two layouts. Unmatched input
 * yields null, and the caller must check for it.
 */
package com.dravivia.printer.universal.driver;

import com.dravivia.printer.universal.driver.base.PrinterLog;
import com.dravivia.printer.universal.ticket.DeskMakeOrderTicketPrinter;
import com.dravivia.printer.universal.ticket.HandOverTicketPrinter;
import com.dravivia.printer.universal.ticket.KitchenTicketPrinter;
import com.dravivia.printer.universal.ticket.MemberRechargeTicketPrinter;
import com.dravivia.printer.universal.ticket.OnLineOrderTicket;
import com.dravivia.printer.universal.ticket.OrderTicket;
import com.dravivia.printer.universal.ticket.ReturnOrderTicket;
import com.dravivia.printer.universal.ticket.TestTicket;
import com.dravivia.printer.universal.ticket.takeout.TakeOutOrderTicket;
import com.dravivia.printer.universal.ticket.takeout.TakeOutRefundOrderTicket;
import com.dravivia.printer.universal.ticket.base.BaseTicketPrinter;
import com.dravivia.printer.universal.ticket.base.PrinterType;
import com.dravivia.printer.universal.ticket.param.BasePrintParam;
import com.dravivia.printer.universal.ticket.param.DeskMakeOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.HandOverTicketParam;
import com.dravivia.printer.universal.ticket.param.KitchenTicketParam;
import com.dravivia.printer.universal.ticket.param.MemberRechargeTicketParam;
import com.dravivia.printer.universal.ticket.param.OnLineOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.OrderTicketParam;
import com.dravivia.printer.universal.ticket.param.ReturnOrderTicketParam;
import com.dravivia.printer.universal.ticket.param.TestTicketParam;

public class TicketFactory {
    /**
     * Example: a ReturnOrderTicketParam whose isTakeOutOrder() returns true builds a
     * TakeOutRefundOrderTicket; the same class with false builds a ReturnOrderTicket.
     */
    protected BaseTicketPrinter createTicket(PrinterType type, BasePrintParam param){
        // Stays null when no branch matches, including a null param, because instanceof is false
        // for null.
        BaseTicketPrinter baseTicketPrinter = null;
        // The first matching instanceof wins. If one parameter class extends another, reordering
        // these branches would change which ticket is built.
        if (param instanceof OrderTicketParam) {
            OrderTicketParam orderParam = (OrderTicketParam) param;
            // Take-out orders use the separate take-out layout from the takeout package; all other
            // orders use OrderTicket.
            if (orderParam.isTakeOutOrder()) {
                baseTicketPrinter = new TakeOutOrderTicket(type, orderParam);
                PrinterLog.info("Printer", "打印参数 TakeOutOrderTicket ### " + orderParam);
            } else {
                baseTicketPrinter = new OrderTicket(type, orderParam);
                PrinterLog.info("Printer", "打印参数 OrderTicket ### " + orderParam);
            }
        } else if(param instanceof DeskMakeOrderTicketParam){
            DeskMakeOrderTicketParam deskOrderParam = (DeskMakeOrderTicketParam) param;
            baseTicketPrinter = new DeskMakeOrderTicketPrinter(type, deskOrderParam);
            PrinterLog.info("Printer", "打印参数 DeskOrderTicket ### " + deskOrderParam);
        }else if(param instanceof ReturnOrderTicketParam){
            ReturnOrderTicketParam returnParam = (ReturnOrderTicketParam) param;
            // Same take-out split as for orders, applied to refunds.
            if (returnParam.isTakeOutOrder()) {
                baseTicketPrinter = new TakeOutRefundOrderTicket(type, returnParam);
                PrinterLog.info("Printer", "打印参数 TakeOutRefundOrderTicket ### " + returnParam);
            } else {
                baseTicketPrinter = new ReturnOrderTicket(type, returnParam);
                PrinterLog.info("Printer", "打印参数 ReturnOrderTicket ### " + returnParam);
            }
        }else if(param instanceof TestTicketParam){
            TestTicketParam testTicketParam = (TestTicketParam) param;
            baseTicketPrinter = new TestTicket(type, testTicketParam);
            PrinterLog.info("Printer", "打印参数 TestTicket ### " + testTicketParam);
        }else if(param instanceof HandOverTicketParam){
            HandOverTicketParam handOverParam = (HandOverTicketParam)param;
            baseTicketPrinter = new HandOverTicketPrinter(type, handOverParam);
            PrinterLog.info("Printer", "打印参数 HandOverTicket ### " + handOverParam);
        }else if(param instanceof MemberRechargeTicketParam){
            MemberRechargeTicketParam reParam = (MemberRechargeTicketParam) param;
            baseTicketPrinter = new MemberRechargeTicketPrinter(type, reParam);
            PrinterLog.info("Printer", "打印参数 MemberRechargeTicket ### " + reParam);
        }else if(param instanceof OnLineOrderTicketParam){
            OnLineOrderTicketParam onLineParam = (OnLineOrderTicketParam)param;
            baseTicketPrinter = new OnLineOrderTicket(type, onLineParam);
            PrinterLog.info("Printer", "打印参数 OnLineOrderTicket ### " + onLineParam);
        }else if(param instanceof KitchenTicketParam){
            KitchenTicketParam kitchenParam = (KitchenTicketParam)param;
            baseTicketPrinter = new KitchenTicketPrinter(type, kitchenParam);
            PrinterLog.info("Printer", "打印参数 KitchenTicket ### " + kitchenParam);
        }
        // Null return means nothing will print; SerialPrinterDriver.print checks for it and skips
        // printing without telling the user.
        return baseTicketPrinter;
    }
}
