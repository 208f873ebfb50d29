// Stand-in for the app's backend (not available): the lawyer certification fields.
package standin;

/** The lawyer certification fields, shared by registration, lawyer_save_auth and personal_up. */
class Certify {
    static void apply(Store store, Req r, User u) {
        u.class_id1 = r.str("class_id1", u.class_id1);
        u.class_id2 = r.str("class_id2", u.class_id2);
        u.class_id3 = r.str("class_id3", u.class_id3);
        u.id_card = r.str("id_card", u.id_card);
        u.email = r.str("email", u.email);
        u.office_name = r.str("office_name", u.office_name);
        u.personal_msg = r.str("personal_msg", u.personal_msg);
        MessageApi.send(store, u, "2", "3", "认证资料已提交", "您的律师认证资料已提交，平台将尽快审核，请耐心等待", 0);
        Req.Upload license = r.files.get("lawyer_license");
        if (license != null) {
            u.lawyer_license = store.keepFile("license_" + u.id + "_" + store.randomHex(4) + ".jpg", license.bytes);
        }
    }
}
