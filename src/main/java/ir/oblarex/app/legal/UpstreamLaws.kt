/*
 * Holds a fixed, in-memory catalogue of 19 laws, each grouped under one of seven category labels
 * and linked to its online text. The group labels are declared once as constants. The `groups`
 * list orders those labels, and every `UpstreamLaw` entry in `all` names its group through the
 * same constants, so an entry's group always equals one of the listed labels. Each entry is given,
 * in order, a title, a year string written in Persian digits, a summary, a group and a URL. Its
 * URL is the shared root with a numeric ID appended. Because the year is text rather than a
 * number, ordering entries by it sorts the strings and does not compare them as integers. The
 * object builds its lists once, on first access, and they are read-only views.
 */
package ir.oblarex.app.legal

/**
 * The upstream laws that the app's packages summarize. Each entry links to
 * the matching act on qavanin.ir and belongs to one of the groups below.
 */
object UpstreamLaws {
    /**
     * The root ends with the query parameter name, so each entry appends only the bare ID to form
     * its URL. Editing this value changes every link at once. It is private, so code outside the
     * object only sees the finished URLs.
     */
    private const val QAVANIN_ROOT = "https://qavanin.ir/Law/TreeText/?IDS="

    /**
     * These strings act both as the labels shown to readers and as the keys that tie entries to a
     * group. Entries match a group by string equality, so changing a label's text keeps this file
     * consistent. Any code that stored or compared the old text would no longer match.
     */
    const val GROUP_COMPANY = "شرکت و کسب‌وکار"
    const val GROUP_LABOR = "کار و بیمه"
    const val GROUP_TAX = "مالیات"
    const val GROUP_KNOWLEDGE = "دانش‌بنیان و فناوری"
    const val GROUP_TRADE = "تجارت خارجی و گمرک"
    const val GROUP_BANK = "بانک و تأمین مالی"
    /**
     * This group holds two entries, and each of its summaries covers a time-bound plan or budget.
     */
    const val GROUP_PLAN = "برنامه و بودجه"

    /**
     * The order here matches the order in which entries appear in `all`. Seven of them fall under
     * company and business, two under labor, three under tax, two under knowledge-based firms, two
     * under trade, one under banking and two under planning, so no group is empty. A new group
     * constant must also be added here to be listed.
     */
    val groups = listOf(
        GROUP_COMPANY, GROUP_LABOR, GROUP_TAX, GROUP_KNOWLEDGE,
        GROUP_TRADE, GROUP_BANK, GROUP_PLAN
    )

    // Arguments: title, Persian year, summary, group, qavanin.ir URL
    val all = listOf(
        UpstreamLaw(
            "قانون تجارت",
            "۱۳۱۱",
            "شرکت‌ها، اسناد تجاری، ورشکستگی؛ ستون فقرات حقوق شرکت‌ها",
            GROUP_COMPANY,
            QAVANIN_ROOT + "12145533825531226090"
        ),
        UpstreamLaw(
            "قانون تجارت الکترونیکی",
            "۱۳۸۲",
            "اعتبار قرارداد و امضای الکترونیکی، حمایت از مصرف‌کننده در فروش آنلاین",
            GROUP_COMPANY,
            QAVANIN_ROOT + "15700719202226051269"
        ),
        UpstreamLaw(
            "قانون بهبود مستمر محیط کسب‌وکار",
            "۱۳۹۰",
            "حقوق فعالان اقتصادی در برابر دستگاه‌ها؛ نظرخواهی از بخش خصوصی پیش از هر مقرره",
            GROUP_COMPANY,
            QAVANIN_ROOT + "1082234023675631014"
        ),
        UpstreamLaw(
            "قانون تسهیل صدور مجوزهای کسب‌وکار",
            "۱۴۰۰",
            "درگاه ملی مجوزها، مجوزهای ثبت‌محور و مهلت‌های پاسخ دستگاه‌ها",
            GROUP_COMPANY,
            QAVANIN_ROOT + "12296296873386516213"
        ),
        UpstreamLaw(
            "قانون رفع موانع تولید رقابت‌پذیر",
            "۱۳۹۴",
            "تسهیلات و معافیت‌ها برای واحدهای تولیدی، تسویه بدهی‌ها",
            GROUP_COMPANY,
            QAVANIN_ROOT + "10967357156459102406"
        ),
        UpstreamLaw(
            "قانون حداکثر استفاده از توان تولیدی و حمایت از کالای ایرانی",
            "۱۳۹۸",
            "اولویت خرید داخلی در مناقصه‌ها و قراردادهای دولتی",
            GROUP_COMPANY,
            QAVANIN_ROOT + "18015767160505527756"
        ),
        UpstreamLaw(
            "قانون مبارزه با پولشویی",
            "۱۳۸۶",
            "تکالیف شناسایی مشتری و گزارش‌دهی برای شرکت‌ها و اشخاص مشمول",
            GROUP_COMPANY,
            QAVANIN_ROOT + "9460277724333169460"
        ),
        UpstreamLaw(
            "قانون کار",
            "۱۳۶۹",
            "قرارداد کار، مزد، مرخصی، اخراج و هیئت‌های تشخیص و حل اختلاف",
            GROUP_LABOR,
            QAVANIN_ROOT + "8835814193007252408"
        ),
        UpstreamLaw(
            "قانون تأمین اجتماعی",
            "۱۳۵۴",
            "حق بیمه‌ی کارفرما و کارگر، لیست بیمه، بازرسی و جرایم",
            GROUP_LABOR,
            QAVANIN_ROOT + "15217005284570186428"
        ),
        UpstreamLaw(
            "قانون مالیات‌های مستقیم",
            "۱۳۶۶",
            "مالیات بر درآمد شرکت‌ها و اشخاص، معافیت‌ها، جرایم و تکالیف مؤدیان",
            GROUP_TAX,
            QAVANIN_ROOT + "892583840653829785"
        ),
        UpstreamLaw(
            "قانون مالیات بر ارزش افزوده",
            "۱۴۰۰",
            "نرخ‌ها، معافیت‌ها و اظهارنامه‌های فصلی ارزش افزوده",
            GROUP_TAX,
            QAVANIN_ROOT + "17874811672232780652"
        ),
        UpstreamLaw(
            "قانون پایانه‌های فروشگاهی و سامانه مؤدیان",
            "۱۳۹۸",
            "صورتحساب الکترونیکی، کارپوشه و تکالیف سامانه مؤدیان",
            GROUP_TAX,
            QAVANIN_ROOT + "12936955486234542481"
        ),
        UpstreamLaw(
            "قانون جهش تولید دانش‌بنیان",
            "۱۴۰۱",
            "اعتبار مالیاتی تحقیق و توسعه، تسهیلات و معافیت‌های شرکت‌های دانش‌بنیان",
            GROUP_KNOWLEDGE,
            QAVANIN_ROOT + "15254791714343738592"
        ),
        UpstreamLaw(
            "قانون حمایت از شرکت‌ها و مؤسسات دانش‌بنیان",
            "۱۳۸۹",
            "تعریف دانش‌بنیان، معافیت ۱۵ ساله، صندوق نوآوری و شکوفایی",
            GROUP_KNOWLEDGE,
            QAVANIN_ROOT + "18014630149867557972"
        ),
        UpstreamLaw(
            "قانون امور گمرکی",
            "۱۳۹۰",
            "تشریفات ترخیص، حقوق ورودی، رویه‌های صادرات و واردات و تخلفات گمرکی",
            GROUP_TRADE,
            QAVANIN_ROOT + "7778005441520314589"
        ),
        UpstreamLaw(
            "قانون مقررات صادرات و واردات",
            "۱۳۷۲",
            "چارچوب کلی مجوزهای تجاری، کارت بازرگانی و کالاهای مجاز/ممنوع",
            GROUP_TRADE,
            QAVANIN_ROOT + "2981512097582997698"
        ),
        UpstreamLaw(
            "قانون تأمین مالی تولید و زیرساخت‌ها",
            "۱۴۰۲",
            "ابزارهای جدید تأمین مالی، ضمانت و اعتبارسنجی برای بنگاه‌ها",
            GROUP_BANK,
            QAVANIN_ROOT + "6827795768890014367"
        ),
        UpstreamLaw(
            "قانون برنامه پنج‌ساله هفتم پیشرفت",
            "۱۴۰۳",
            "جهت‌گیری‌های اقتصادی پنج سال آینده؛ احکام مالیاتی، بانکی و بیمه‌ای برنامه",
            GROUP_PLAN,
            QAVANIN_ROOT + "15033449572675229448"
        ),
        UpstreamLaw(
            "قانون بودجه سال ۱۴۰۵ کل کشور",
            "۱۴۰۴",
            "احکام مالیاتی، تسهیلات و تکالیف یک‌ساله‌ی شرکت‌ها و دستگاه‌ها",
            GROUP_PLAN,
            QAVANIN_ROOT + "17235897393895510166"
        )
    )
}
