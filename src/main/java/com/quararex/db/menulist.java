/*
 * Holds a list of delivery status menu entries and looks up entries or their names by code. Each
 * entry is built from two code strings, a display label and a boolean flag. The constructor chosen
 * decides the list: the no-argument one builds the full list with detailed refusal reasons, and
 * the Boolean overload builds the short list. createmenulistTransfer can later replace either
 * list's contents with two entries. All lookups scan that one shared list in insertion order.
 */
package com.quararex.db;

import java.util.ArrayList;

public class menulist {

    /**
     * The only list every lookup reads. getMyMenu hands out this same object, so later changes
     * made by createmenulistTransfer are visible through references obtained earlier.
     */
    private ArrayList<menu> myMenu;
    public static final String codeDelivery="000000027";
    /**
     * Equal to the first string of both entries that createmenulistTransfer adds.
     */
    public static final String codeDeliveryPostBox="000000020";
    public static final String usercanceldelivery="000000021";
    public static final String codeCancellDrive="000000009";
    /**
     * Unlike the constants above, this one is an instance field; GetMenuCancelPhone searches by
     * it.
     */
    public final String codeCancellPhone="000000028";
    /**
     * коди статусів
     */

    public menulist(){
        // Seventeen entries: ten detailed refusal reasons, the generic refusal, then the six
        // shared with the short list. The order matters because some lookups return the first
        // match and others the last.
        myMenu = new ArrayList<menu>();
        myMenu.add(new menu("000000028", "000000053", "ВІДМОВА - З виїздом. Не підійшли умови", false));
        myMenu.add(new menu("000000028", "000000054", "ВІДМОВА - З виїздом. Відмова від фотографування", false));
        myMenu.add(new menu("000000028", "000000055", "ВІДМОВА - З виїздом. Відсутність необхідних документів", false));
        myMenu.add(new menu("000000028", "000000056", "ВІДМОВА - З виїздом. Помилка в даних клієнта", false));
        myMenu.add(new menu("000000028", "000000057", "ВІДМОВА - З виїздом. Не з'явився на зустріч", false));
        myMenu.add(new menu("000000028", "000000058", "ВІДМОВА - З виїздом. Код 911", false));
        myMenu.add(new menu("000000028", "000000059", "ВІДМОВА - З виїздом. Інше. Описати в коментарі", false));
        myMenu.add(new menu("000000028", "000000060", "ВІДМОВА - Без виїзду. Відмова по телефону", false));
        myMenu.add(new menu("000000028", "000000061", "ВІДМОВА - Без виїзду. Недозвон більше 3-х днів", false));
        myMenu.add(new menu("000000028", "000000062", "ВІДМОВА - Без виїзду. Інше. Описати в коментарі", false));
        myMenu.add(new menu("000000028","000000007", "ВІДМОВА", false));
        myMenu.add(new menu("000000016", "", "Переадресація", false));
        myMenu.add(new menu("000000054", "000000004", "Не встиг доставити", false));
        myMenu.add(new menu("000000012", "", "Не коректні дані про доручення", false));
        myMenu.add(new menu("000000013", "", "Отримувач відсутній", false));
        myMenu.add(new menu("000000069", "", "Зміна адреси доручення/скидання", true));
        myMenu.add(new menu("000000009", "000000006", "Отримувач переніс дату доставки", false));
    }

    public menulist(Boolean MenuDrive) {
        // The same seven entries that end the no-argument list, in the same order, without the ten
        // detailed refusal reasons.
        myMenu = new ArrayList<menu>();
        myMenu.add(new menu("000000028", "000000007", "ВІДМОВА", false));
        myMenu.add(new menu("000000016", "", "Переадресація", false));
        myMenu.add(new menu("000000054", "000000004", "Не встиг доставити", false));
        myMenu.add(new menu("000000012", "", "Не коректні дані про доручення", false));
        myMenu.add(new menu("000000013", "", "Отримувач відсутній", false));
        myMenu.add(new menu("000000069", "", "Зміна адреси доручення/скидання", true));
        myMenu.add(new menu("000000009", "000000006", "Отримувач переніс дату доставки", false));

    }

    public void createmenulistTransfer(boolean box) {
        // Both constructors assign the list, so this branch covers only an instance whose list was
        // never assigned.
        if (myMenu == null){
            myMenu = new ArrayList<menu>();
        }
        else {
            // Clears in place instead of reassigning, so the two transfer entries replace the old
            // ones in the list callers already hold.
            myMenu.clear();
        }
        myMenu.add(new menu("000000020", "000000067", "НЕ МАЄ ВіЛЬНОЇ КОМІРКИ", false));
        myMenu.add(new menu("000000020", "000000068", "ПЕРЕВИЩЕНІ ПАРАМЕРТИ ВАНТАЖУ", false));
    }

    /**
     * Возвратить массив меню
     */
    public ArrayList<menu> getMyMenu(){
        // Returns the live list, so a caller's edits change what every lookup in this class sees.
        return myMenu;
    }
    public menu GetMenuCancelPhone(){
        // Returns the first entry whose code equals codeCancellPhone, or null when no entry
        // matches.
        for (int i=0;i<myMenu.size();i++){
            if (myMenu.get(i).getCodemenu().equals(codeCancellPhone)){
                return myMenu.get(i);
            }
        }
        return null;
    }
    /**
     * Возвратить код меню по его номеру в массиве
     * @param i
     * @return
     */
    public String returncodemenu(int i){
        // An index outside zero to size minus one makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return myMenu.get(i).getCodemenu();
    }

    /**
     * Возвратить название статуса по коду меню
     * @param codemenu
     * @return
     */
    public String returncodemenuStatus(String codemenu){
        // Stays empty when codemenu is null, empty or matches no entry.
        String statusname="";
        if(codemenu!=null){
            if(!codemenu.equals("")){
                for (int i=0;i<myMenu.size();i++){
                    // The loop does not stop at a match, so the last matching entry wins. If
                    // entries three and nine share a code, entry nine's name is returned.
                    if (myMenu.get(i).getCodemenu().equals(codemenu)){
                        statusname=myMenu.get(i).getName();
                    }
                }
            }
        }
        return statusname;
    }

    public menu returnMenu(String codemenu){
        // Stays null when nothing matches; as in the name lookup, a later match overwrites an
        // earlier one.
        menu itemmenu=null;

        if(!codemenu.equals("")){
            for (int i=0;i<myMenu.size();i++){
                if (myMenu.get(i).getCodemenu().equals(codemenu)){
                    itemmenu=myMenu.get(i);
                }
            }
        }
        return itemmenu;
    }

    public String returncodemenuAdvancedStatus(String Advancedcodemenu){
        String statusname="";
            if(Advancedcodemenu!=null){
                if(!Advancedcodemenu.equals("")){
                    for (int i=0;i<myMenu.size();i++){
                        // The same last-match-wins scan as returncodemenuStatus, but compared
                        // against each entry's advanced code.
                        if (myMenu.get(i).getAdvancedcodemenu().equals(Advancedcodemenu)){
                            statusname=myMenu.get(i).getName();
                        }
                    }
                }
            }
        return statusname;
    }
    public String returnFullStatus(String codemenu,String Advancedcodemenu){
        String statusname="";

        // The result comes solely from the advanced-code lookup, so it is empty whenever
        // Advancedcodemenu is null, empty or unmatched.
        statusname = returncodemenuAdvancedStatus(Advancedcodemenu);


        return statusname;
    }
}
