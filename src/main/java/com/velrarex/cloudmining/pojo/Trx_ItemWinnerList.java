/*
 * Holds one winner entry as three strings, a name, an amount and a title, set together by the
 * constructor and then read or replaced one at a time.
 */
package com.velrarex.cloudmining.pojo;

public class Trx_ItemWinnerList {
    String winner_name ;
    String winner_amount ;
    String winner_title ;
    /**
     * Arguments go in name, amount, title order; since all three are strings, passing them out of
     * order still compiles and only shows up as wrong text.
     */
    public Trx_ItemWinnerList(String winner_name, String winner_amount ,String winner_title){
        this.winner_name = winner_name ;
        this.winner_amount = winner_amount ;
        this.winner_title = winner_title ;
    }

    public String getWinner_name() {
        return winner_name;
    }

    public void setWinner_name(String winner_name) {
        this.winner_name = winner_name;
    }

    public String getWinner_amount() {
        return winner_amount;
    }

    public void setWinner_amount(String winner_amount) {
        this.winner_amount = winner_amount;
    }

    public String getWinner_title() {
        return winner_title;
    }

    public void setWinner_title(String winner_title) {
        this.winner_title = winner_title;
    }
}
