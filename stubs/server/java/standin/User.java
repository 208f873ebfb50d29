// Stand-in for the app's backend (not available): an account.
package standin;

import java.math.BigDecimal;

/** An account on the stand-in server: a personal user, and a lawyer too when registered as one. */
public class User {
    public final int id;
    public final String phone;
    public String pass;
    public boolean lawyer;
    public String nikename = "";
    public String sex = "0";
    public String head_photo = "";

    // lawyer certification
    public String class_id1 = "", class_id2 = "", class_id3 = "";
    public String id_card = "", email = "", office_name = "", lawyer_license = "", personal_msg = "";
    /** 0 not certified, 1 waiting for review, 2 signed, 3 disabled. */
    public int con_status;

    // lawyer services: "1" on, "0" off
    public String online_con_status = "0", telephone_con_status = "0", line_con_status = "0";
    /** Telephone fee, yuan per hour, and the appointment fee per call. */
    public String call_cost = "100", line_cost = "40";
    public double lat, lng;
    public String city = "";

    public BigDecimal balance = BigDecimal.ZERO;
    public int gold;
    /** The push registration sent through device: registrationID and type. */
    public String push_id = "", push_type = "";

    public User(int id, String phone, String pass) {
        this.id = id;
        this.phone = phone;
        this.pass = pass;
    }
}
