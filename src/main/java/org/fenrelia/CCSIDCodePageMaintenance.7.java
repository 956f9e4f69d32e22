package org.fenrelia;

/**
 * Maps a code page CCSID number to its descriptive text, and returns a supplied default
 * when the number is not known.
 */
public class CCSIDCodePageMaintenance {

    /**
     * A stateless lookup: each known TableCCSID maps to one fixed string literal, so repeated
     * calls return the same text and nothing is built per call. Any int is accepted without
     * validation. The description is not a key back to the number, because several CCSIDs share
     * identical text (423 and 875 both give "Greek").
     */
    public static String getCodeTableDescription(int TableCCSID, String defaultDescription)
    {
            // Every case ends in its own return, so nothing falls through. A new case added
            // without a return would run on into the case below it and report that entry's text
            // instead. Java rejects a repeated case constant at compile time, so adding a number
            // that is already present will not build.
            switch (TableCCSID)
            {

                // Case labels must stay in plain decimal. A label written 037, as the text of case
                // 282 spells it, would be read by Java as octal and match 31 instead of 37.
                // Numbers inside the strings, such as (00895), are only text and are unaffected.
                // Cases are kept in ascending order; the switch does not need it, but it makes a
                // duplicate easy to spot. Callers receive the returned string, not the trailing
                // comment; here the string carries "(ESA*)", which the comment lacks.
                case 37: /* CECP: USA, Canada, Netherlands, Portugal, Brazil, Australia, New Zealand */
                    return "CECP: USA, Canada (ESA*), Netherlands, Portugal, Brazil, Australia, New Zealand";

                case 256: /* WP Netherlands */
                    return "WP Netherlands" ;

                case 259: /* Symbols Set 7 */
                    return "Symbols Set 7" ;

                case 273: /* CECP: Austria, Germany */
                    return "CECP: Austria, Germany" ;

                case 274: /* Old Belgium CECP */
                    return "Old Belgium CECP" ;

                case 275: /* Brazil, old CECP */
                    return "Brazil, old CECP" ;

                case 277: /* CECP: Denmark, Norway */
                    return "CECP: Denmark, Norway" ;

                case 278: /* CECP: Finland, Sweden */
                    return "CECP: Finland, Sweden" ;

                case 280: /* CECP: Italy */
                    return "CECP: Italy" ;

                case 282: /* Previous CECP Portugal - Superseded by 037 */
                    return "Previous CECP Portugal - Superseded by 037" ;

                case 284: /* CECP: Spain, Latin America (Spanish) */
                    return "CECP: Spain, Latin America (Spanish)" ;

                case 285: /* CECP: United Kingdom */
                    return "CECP: United Kingdom" ;

                case 286: /* Alternate (3270) Austria and Germany */
                    return "Alternate (3270) Austria and Germany" ;

                case 290: /* Japanese Katakana Host Extended SBCS, default string type 0. */
                    return "Japanese Katakana Host Extended SBCS, default string type 0." ;

                case 293: /* APL USA */
                    return "APL (USA)" ;

                case 297: /* CECP: France */
                    return "CECP: France" ;

                case 300: /* Japanese Latin Host Double-Byte including 4370 UDC */
                    return "Japanese Latin Host Double-Byte including 4370 UDC" ;

                case 301: /* Japanese PC  Data Double-Byte incl 1880 UDC */
                    return "Japanese PC Data Double-Byte including 1880 UDC" ;

                case 367:   /* ANSI X3.4 ASCII Standard USA */
                    return "ANSI X3.4 ASCII Standard USA" ;

                case 420:   /* Arabic (all presentation shapes) (String type 4*/
                    return "Arabic (all presentation shapes) (String type 4)" ;

                case 423:   /* Greek  */
                    return "Greek" ;

                case 424:     /* Hebrew (Old IDs: CS 941/2, CP 424/2), string type 4*/
                    return "Hebrew (Old IDs: CS 941/2, CP 424/2) (String type 4)" ;

                case 425:   /* Arabic/Latin EBCDIC, string type 5 */
                    return "Arabic/Latin EBCDIC, string type 5" ;

                case 437:   /* PC Data, PC Base - USA and many other Countries/Regions*/
                    return "PC Data PC Base USA, many other Countries and Regions" ;

                case 500:   /* CECP: Belgium, Canada (AS/400*), Switzerland, International Latin-1*/
                    return "CECP: Belgium, Canada (AS/400*), Switzerland, International Latin-1" ;

                case 720:   /* MS-DOS Arabic */
                    return "MS-DOS Arabic" ;

                case 737:   /* MS-DOS Greek PC-Data*/
                    return "MS-DOS Greek PC-Data" ;

                case 775:   /* MS-DOS Baltic PC-Data*/
                    return "MS-DOS Baltic PC-Data" ;

                case  803:   /* Hebrew - Set A (old code), string type 4*/
                    return "Hebrew Set A (old code) (string type 4)";

                case  806:   /* PC ISCII-91 Script code Indian(Devanagari)*/
                    return "PC ISCII-91: Indian (Devanagari) Script Code, maximal set including box drawing characters" ;

                case  808:   /* PC- Data Cyrillic, Russian with euro*/
                    return "PC Data, Cyrillic, Russian with euro" ;

                case  813:   /* ISO-8: Greek/Latin*/
                    return "ISO 8859-7: Greek/Latin" ;

                case 819:   /* ISO-8: Latin Alphabet Number 1: Latin-1 countries and regions*/
                    return "ISO 8859-1: Latin Alphabet Number 1Latin-1 countries and regions" ;

                case 833:   /* Korean Host Extended SBCS*/
                    return "Korean Host Extended SBCS" ;

                case 834:   /* Korean Host Double-Byte incl 1880 UDC*/
                    return "Korean Host Double-Byte including 1880 UDC" ;

                case 835:   /* T-Ch Host Double-Byte including 6204 UDC*/
                    return "T-Ch Host Double-Byte including 6204 UDC" ;

                case 836:   /* S-Ch Host Extended SBCS*/
                    return "S-Ch Host Extended SBCS" ;

                case 837:   /* S-Ch Host Double-Byte incl 1880 UDC*/
                    return "S-Ch Host Double-Byte including 1880 UDC" ;

                case 838:   /* Thai Host Extended SBCS*/
                    return "Thai Host Extended SBCS" ;

                case 848:   /* Cyrillic Ukraine PC-Data with euro*/
                    return "Cyrillic Ukraine PC-Data with euro" ;

                case 849:   /* Cyrillic Belarus PC-Data with euro*/
                    return "Cyrillic Belarus PC-Data with euro" ;

                case 850:   /* PC Data: MLP 222 Latin Alphabet Number 1*/
                    return "PC Data: MLP 222 Latin Alphabet Number 1Latin-1 Countries and Regions" ;

                case 851:   /* PC Data: Greek*/
                    return "PC Data: Greek" ;

                case 852:   /* PC Data: Latin-2*/
                    return "PC Data: Latin-2 Multilingual" ;

                case 855:   /* PC Data: Cyrillic*/
                    return "PC Data: Cyrillic" ;

                case 856:   /* PC Data: Hebrew(string type 5*/
                    return "PC Data: Hebrew (string type 5)" ;

                case 857:   /* PC Data: Turkey Latin 5*/
                    return "PC Data: Turkey Latin 5" ;

                case 858:   /* PC Data: MLP 222 Latin Alphabet Number 1 w/euro*/
                    return "PC Data: MLP 222 Latin Alphabet Number 1 w/euro Latin-1 Countries and Regions" ;

                case 859:   /* PC Data: PC Latin 9 (new code page incl euro)*/
                    return "PC Data: PC Latin 9 (new code page including euro)" ;

                case 860:   /* PC Data: Portugal*/
                    return "PC Data: Portugal" ;

                case 861:   /* PC Data: Iceland*/
                    return "PC Data: Iceland" ;

                case 862:   /* PC Data: Hebrew (Migration), string type 4*/
                    return "PC Data: Hebrew (Migration) (string type 4)" ;

                case 863:   /* PC Data: Canada*/
                    return "PC Data: Canada" ;

                case 864:   /* PC Data: Arabic (string type 5*/
                    return "PC Data: Arabic (string type 5)" ;

                case 865:   /* PC Data: Denmark, Norway*/
                    return "PC Data: Denmark, Norway" ;

                case 866:   /* PC Data: Cyrillic - Russian*/
                    return "PC Data, Cyrillic, Russian" ;

                case 867:   /* PC Data: Hebrew, mod 862, string type 4*/
                    return "PC Data: Hebrew, a modification of code page 862 (string type 4)" ;

                case 868:   /* PC Data: Urdu*/
                    return "PC Data: Urdu" ;

                // Returns the same text as 851, so the two cannot be told apart by description
                // alone.
                case 869:   /* PC Data: Greek*/
                    return "PC Data: Greek" ;

                case 870:   /* Latin 2 - EBCDIC Multilingual*/
                    return "Latin 2 - EBCDIC Multilingual" ;

                case 871:   /* CECP: Iceland*/
                    return "CECP: Iceland" ;

                case 872:   /* PC Data: Cyrillic incl euro*/
                    return "PC Data: Cyrillic with euro" ;

                case 874:   /* Thai PC Extended SBCS*/
                    return "Thai PC Data Extended SBCS" ;

                // Returns the same text as 423.
                case 875: /* Greek */
                    return "Greek" ;

                case 878:   /* Russian koi8-r Internet */
                    return "Russian Internet koi8-r" ;

                case 880:   /* Cyrillic Multilingual */
                    return "Cyrillic Multilingual" ;

                case 891:   /* Korean PC Data SBCS*/
                    return "Korean PC Data Single-Byte" ;

                case 895:   /* Japan 7-bit Latin*/
                    return "Japan 7-bit Latin" ;

                case 896:   /* Japan 7-bit Katakana, excl 5 SAA chars*/
                    return "Japan 7-bit Katakana, excl 5 SAA chars" ;

                case 897:   /* Japanses PC Data Single-byte. Note: CP 897 is a subset of CP 1041 */
                    return "Japanses PC Data Single-byte. Note: CP 897 is a subset of CP 1041";

                case 901:   /* Baltic, 8-bit w/euro*/
                    return "Baltic, 8-bit with euro" ;

                case 902:   /* Estonia, 8-bit w/euro*/
                    return "Estonia, 8-bit with euro" ;

                case 903:   /* S-Ch PC Data Single-Byte*/
                    return "S-Ch PC Data Single-Byte" ;

                case 904:   /* T-Ch PC Data Single-Byte*/
                    return "T-Ch PC Data Single-Byte" ;

                case 905:   /* Turkey Latin 3 Multilingual*/
                    return "Turkey Latin 3 Multilingual (replaced by Latin 5)" ;

                case 912:   /* Latin 2 - ISO 8859-2*/
                    return "Latin 2 - ISO 8859-2" ;

                case 913:   /* ISO 8859-3, Latin 3*/
                    return "ISO Latin 3 - 8859-3" ;

                case 914:   /* Latin 4*/
                    return "Latin 4 - ISO 8859-4" ;

                case 915:   /* Cyrillic, ISO 8859-5*/
                    return "Cyrillic, 8-Bit, ISO 8859-5" ;

                case 916:   /* Hebrew, ISO 8859-8*/
                    return "ISO 8859-8: Hebrew (string type 5)" ;

                case 918:   /* Urdu*/
                    return "Urdu" ;

                case 920:   /* Latin 5, ISO 8859-9*/
                    return "ISO 8859-9 Latin 5 (ECMA-128, Turkey TS-5881)" ;

                case 921:   /* Baltic, 8-bit*/
                    return "Baltic, 8-bit (ISO 8859-13)" ;

                case 922:   /* Estonia, 8-bit*/
                    return "Estonia, 8-bit" ;

                case 923:   /* ISO 8859-15, Latin 9, euro*/
                    // The text names 819, which has its own case above; the two descriptions are
                    // kept separately.
                    return "ISO 8859-15:Latin Alphabet Number 9 with euro (total of 8 chars replaced from 819)" ;

                case 924:   /* Latin 9 EBCDIC */
                    return "Latin 9 EBCDIC" ;

                case 926:   /* Korean PC Data DBCS incl 1880 UDC */
                    return "Korean PC Data Double-Byte including 1880 UDC" ;

                case 927:   /* T-Ch PC Data DBCS incl 6204 UDC*/
                    return "T-Ch PC Data Double-Byte including 6204 UDC" ;

                case 928:   /* S-Ch PC Data DBCS incl 1880 UDC*/
                    return "S-Ch PC Data Double-Byte including 1880 UDC" ;

                case 930:   /* Japanese Katakana-Kanji Host incl 4370 UDC*/
                    return "Japanese Katakana-Kanji Host Mixed including 4370 UDC, Extended SBCS" ;

                case 931:   /* Japanese Latin-Kanji Host incl 4370 UDC*/
                    return "Japanese Latin-Kanji Host Mixed including 4370 UDC (no SBCS Katakana)" ;

                case 932:   /* Japanese PC Data (Mixed) incl 1880 UDC */
                    return "Japanese PC Data Mixed including 1880 UDC" ;

                case 933:   /* Korean Host Mixed incl 1880 UDC*/
                    return "Korean Host Mixed including 1880 UDC, Extended SBCS" ;

                case 935:   /* S-Ch Host Mixed incl 1880 UDC*/
                    return "S-Ch Host Mixed including 1880 UDC, Extended SBCS" ;

                case 937:   /* T-Ch Host Mixed incl 6204 UDC*/
                    return "T-Ch Host Mixed including 6204 UDC, Extended SBCS" ;

                case 939:   /* Japanese Latin-Kanji Host incl 4370 UDC*/
                    return "Japanese Latin-Kanji Host Mixed including 4370 UDC, Extended SBCS" ;

                case 941:   /* Japanese DBCS PC for Open environment */
                    // The second literal starts with a space so the joined text reads "..., 1880
                    // IBM UDC (X'F040' to X'F9FC'), and other growing chars". Without that space
                    // the words would run together.
                    return "Japanese DBCS PC for Open environment (Multi-vendor code): 6878 JIS X 0208-1990 chars, 386 IBM sel chars, 1880 IBM UDC (X'F040' to X'F9FC')," +
                           " and other growing chars" ;

                case 942:   /* Japanese PC Data Mixed incl 1880 UDC */
                    return "Japanese PC Data Mixed including 1880 UDC, Extended SBCS" ;

                case 943:   /* Japanese PC Data Mixed for Open environment */
                    // The leading space in the second literal gives "DBCS chars, 1880 UDC" rather
                    // than "DBCS chars,1880 UDC".
                    return "Japanese PC Data Mixed for Open environment (Multi-vendor code): 6878 JIS X 0208-1990 chars, 386 IBM selected DBCS chars," +
                           " 1880 UDC (X'F040' to X'F9FC')" ;

                case 944:   /* Korean PC Data Mixed incl 1880 UDC */
                    return "Korean PC Data Mixed including 1880 UDC, Extended SBCS" ;

                case 946:   /* S-Ch PC Data Mixed incl 1880 UDC */
                    return "S-Ch PC Data Mixed including 1880 UDC, Extended SBCS" ;

                case 947:   /* T-Ch DBCS-PC IBM Big5 */
                    return "T-Ch DBCS-PC (IBM BIG-5) including 13493 CNS, 566 IBM selected and 6204 UDC." ;

                case 948:   /* T-Ch PC Data Mixed incl 6204 UDC */
                    return "T-Ch PC Data Mixed including 6204 UDC." ;

                case 949:   /* IBM KS Code PC Data Mixed incl 1880 UDC */
                    return "IBM KS Code - PC Data Mixed including 1880 UDC" ;

                case 950:   /* T-Ch PC Data Mixed */
                    return "T-Ch PC Data mixed for IBM BIG-5" ;

                case 951:   /* IBM KS Code PC Data DBCS incl 1880 UDC */
                    return "IBM KS Code - PC Data Double-Byte including 1880 UDC" ;

                case 952:   /* Japanese EUC, G1 - JIS X208-1990 incl 940 UDC */
                    return "Japanese EUC, G1 - JIS X208-1990 incl 940 UDC" ;

                case 953:   /* Japanese EUC, G3 - JIS X 0212-1990 incl 106 IBM sel chars, 940 UDC */
                    return "Japanese EUC, G3 - JIS X 0212-1990 incl 106 IBM sel chars, 940 UDC" ;

                case 954:   /* Japanese EUC G0 - JIS X201 Roman set (00895) G1 - JIS X208-1990 set (00952) G2 - JIS X201 Katakana set (04992 ) G3 - JIS X212 set (00953) */
                    // The two literals join as "(04992 ) G3 - JIS X212 set (00953)"; the leading
                    // space in the second piece keeps "G3" apart from the closing parenthesis.
                    return "Japanese EUC G0 - JIS X201 Roman set (00895) G1 - JIS X208-1990 set (00952) G2 - JIS X201 Katakana set (04992 )" +
                           " G3 - JIS X212 set (00953)";

                case 955:   /* Japanese TCP JIS X208-1978 */
                    return "Japanese TCP, JIS X208-1978" ;

                case 960:   /* T-Ch EUC CNS 11643 Plane 1 */
                    return "T-Ch EUC, G1 - CNS 11643 plane 1 primary" ;

                case 963:   /* T-Ch TCP CNS 11643 Plane 2 */
                    return "T-Ch TCP, CNS 11643 plane 2 only" ;

                case 964:   /* T-Ch EUC G0 - ASCII G1 - CNS 11643 plane 1 (00960) G2 - CNS 11643 plane 2 (00961) */
                    return "T-Chinese EUC G0 - ASCII G1 - CNS 11643 plane 1 (00960) G2 - CNS 11643 plane 2 (00961)" ;

                case 970:   /* Korean EUC G0 - ASCII G1 - KS C5601-1989 (incl 188 UDC) */
                    return "Korean EUC G0 - ASCII G1 - KS C5601-1989 (incl 188 UDC)" ;

                case 971:   /* Korean EUC, G1 - KS C5601-1989 (incl 188 UDC) */
                    return "Korean EUC, G1 - KS C5601-1989 (incl 188 UDC)" ;

                case 1004:   /* PC-data Latin-1 extended desktop publishing/Windows */
                    return "PC-data Latin-1 extended desktop publishing/Windows" ;

                case 1006:   /* Urdu, 8-bit */
                    return "Urdu, 8-bit" ;

                case 1008:   /* Arabic 8-bit ISO/ASCII */
                    return "Arabic 8-bit ISO/ASCII" ;

                case 1009:   /* ISO-7: IRV(prior 1992) */
                    return "ISO-7: IRV(prior 1992)" ;

                case 1010:   /* ISO-7: France */
                    return "ISO-7: France" ;

                case 1011:   /* ISO-7: Germany */
                    return "ISO-7: Germany" ;

                case 1012:   /* ISO-7: Italy */
                    return "ISO-7: Italy" ;

                case 1013:   /* ISO-7: United Kingdom */
                    return "ISO-7: United Kingdom" ;

                case 1014:   /* ISO-7: Spain */
                    return "ISO-7: Spain" ;

                case 1015:   /* ISO-7: Portugal */
                    return "ISO-7: Portugal" ;

                case 1016:   /* ISO-7: Norway */
                    return "ISO-7: Norway" ;

                case 1017:   /* ISO-7: Denmark */
                    return "ISO-7: Denmark" ;

                case 1018:   /* ISO-7: Finland and Sweden */
                    return "ISO-7: Finland and Sweden" ;

                case 1019:   /* ISO-7: Belgium and Netherlands */
                    return "ISO-7: Belgium and Netherlands" ;

                case 1020:   /* ISO-7: Canadian (French) Variant */
                    return "ISO-7: Canadian (French) Variant" ;

                case 1021:   /* ISO-7: Switzerland Variant */
                    return "ISO-7: Switzerland Variant" ;

                case 1023:   /* ISO-7: Spain Variant */
                    return "ISO-7: Spain Variant" ;

                // Returns the same text as 880.
                case 1025:   /* Cyrillic Multilingual */
                    return "Cyrillic Multilingual" ;

                case 1026:   /* Turkey Latin 5 */
                    return "Turkey Latin 5" ;

                case 1027:   /* Japanese Latin Host Extended SBCS */
                    return "Japanese Latin Host Extended SBCS" ;

                case 1040:   /* Korean PC Data Extended SBCS */
                    return "Korean PC Data Extended SBCS" ;

                case 1041:   /* Japanese PC Data Extended SBCS */
                    return "Japanese PC Data Extended SBCS" ;

                case 1042:   /* S-Ch PC Data Extended SBCS */
                    return "S-Ch PC Data Extended SBCS" ;

                case 1043:   /* T-Ch PC Data Extended SBCS */
                    return "T-Ch PC Data Extended SBCS" ;

                case 1046:   /* Arabic, String type 5 */
                    return "Arabic - primarily used on AIX and Linux platforms (string type 5)" ;

                case 1047:   /* Latin-1/Open Systems */
                    return "Latin-1 / Open Systems" ;

                case 1051:   /* HP Emulation (for use with Latin 1). GCGID SF150000 is mapped to a control X'7F'. */
                    return "HP Emulation(for use with Latin 1). GCGID SF150000 is mapped to a control X'7F'" ;

                case 1088:   /* Korean PC Data SBCS */
                    return "IBM KS Code - PC Data SBCS" ;

                case 1089:   /* Arabic (string type 5), ISO 8859-6 */
                    return "ISO 8859-6: Arabic (string type 5)" ;

                case 1097:   /* FARSI */
                    return "Farsi" ;

                case 1098:   /* FARSI */
                    return "Farsi - Personal Computer" ;

                case 1100:   /* Multination Emulation */
                    return "Multination Emulation" ;

                case 1101:   /* ISO-7: British NRC Set */
                    return "ISO-7: British NRC Set" ;

                case 1102:   /* ISO-7: Dutch NRC Set */
                    return "ISO-7: Dutch NRC Set" ;

                case 1103:   /* ISO-7: Finnish NRC Set */
                    return "ISO-7: Finnish NRC Set" ;

                case 1104:   /* ISO-7: French NRC Set */
                    return "ISO-7: French NRC Set" ;

                case 1105:   /* ISO-7: Norwegian/Danish NRC Set */
                    return "ISO-7: Norwegian/Danish NRC Set" ;

                case 1106:   /* ISO-7: Swedish NRC Set */
                    return "ISO-7: Swedish NRC Set" ;

                case 1107:   /* ISO-7: Norwegian/Danish NRC Alternate */
                    return "ISO-7: Norwegian/Danish NRC Alternate" ;

                case 1112:   /* Baltic, Multilingual */
                    return "Baltic, Multilingual" ;

                case 1114:   /* T-Ch PC Data SB (IBM BIG-5) and S-Ch PC Data SB (GBK) */
                    return "T-Ch PC Data Single-Byte (IBM BIG-5) and S-Ch PC Data Single-Byte (GBK)" ;

                case 1115:   /* S-Ch (IBM GB) PC Data SBCS */
                    return "S-Ch PC Data Single-Byte (IBM GB) incl. 5 SAA SB characters" ;

                case 1122:   /* Estonia EBCDIC */
                    return "Estonia" ;

                case 1123:   /* Cyrillic Ukraine EBCDIC */
                    return "Cyrillic Ukraine EBCDIC" ;

                case 1124:   /* Cyrillic Ukraine 8-Bit */
                    return "Cyrillic Ukraine 8-Bit" ;

                case 1125:   /* Cyrillic Ukraine PC-Data */
                    return "Cyrillic Ukraine PC-Data" ;

                case 1126:   /* Windows Korean PC Data SBCS */
                    return "Windows Korean PC Data Single-Byte" ;

                case 1127:
                    return "PC Data: Arabic/French";

                case 1129:   /* ISO-8 Vietnamese */
                    return "ISO-8 Vietnamese" ;

                case 1130:   /* EBCDIC Vietnamese */
                    return "EBCDIC Vietnamese" ;

                case 1131:
                    return "Cyrillic Belarus PC-Data" ;

                case 1132:   /* EBCDIC Lao */
                    return "EBCDIC Lao" ;

                case 1133:
                    return "ISO-8 Lao" ;

                case 1137: /* Devanagari EBCDIC */
                    return "Devanagari EBCDIC (based on Unicode character set)" ;

                // Entries 1140 to 1149 name the same regions as earlier CECP entries: 1140 pairs
                // with 37, 1141 with 273, 1142 with 277, 1143 with 278, 1144 with 280, 1145 with
                // 284, 1146 with 285, 1147 with 297 and 1149 with 871. Their returned text begins
                // "ECECP" rather than "CECP".
                case 1140:   /* CECP: USA, Canada, Netherlands, Portugal, Brazil, Australia, New Zealand */
                    return "ECECP: USA, Canada, Netherlands, Portugal, Brazil, Australia, New Zealand" ;

                case 1141:   /* Austria, Germany */
                    return "ECECP: Austria, Germany" ;

                case 1142:   /* Denmark, Norway */
                    return "ECECP: Denmark, Norway" ;

                case 1143:   /* Finland, Sweden */
                    return "ECECP: Finland, Sweden" ;

                case 1144:   /* Italy */
                    return "ECECP: Italy" ;

                case 1145:   /* Spain, Latin America Spanish */
                    return "ECECP: Spain, Latin America (Spanish)" ;

                case 1146:   /* United Kingdom */
                    return "ECECP: United Kingdom" ;

                case 1147:   /* France*/
                    return "ECECP: France" ;

                case 1148:   /* International (1) */
                    return "ECECP: International 1" ;

                case 1149:   /* Iceland */
                    return "ECECP: Iceland" ;

                case 1153:   /* Latin-2 - EBCDIC Multilingual with euro  */
                    return "Latin-2 - EBCDIC Multilingual with euro" ;

                case 1154:   /* Cyrillic Multilingual with euro */
                    return "Cyrillic Multilingual with euro" ;

                case 1155:   /* Turkey Latin 5 with euro */
                    return "Turkey Latin 5 with euro" ;

                case 1156:   /* Baltic, Multilingual with euro */
                    return "Baltic, Multilingual with euro" ;

                case 1157:   /* Estonia EBCDIC with euro */
                    return "Estonia EBCDIC with euro" ;

                case 1158:   /* Cyrillic Ukraine EBCDIC with euro */
                    return "Cyrillic Ukraine EBCDIC with euro" ;

                case 1159:   /* T-Ch EBCDIC host extended, including euro */
                    return "T-Ch Host Extended SBCS including euro" ;

                case 1160:   /* Thai EBCDIC with euro */
                    return "Thai host with euro" ;

                case 1161:   /* Thai PC Data with euro */
                    return "Thai PC with euro" ;

                case 1162:   /* Thai MS Windows with euro */
                    return "Thai MS Windows with euro" ;

                case 1163:   /* Vietnamese (ISO-8) with euro */
                    return "ISO-8 Vietnamese with euro" ;

                case 1164:   /* Vietnamese EBCDIC with euro */
                    return "EBCDIC Vietnamese with euro" ;

                case 1165:   /* Latin-2 Open systems */
                    return "Latin-2 / Open Systems" ;

                case 1166:   /* Cyrillic Multilingual with euro for Kazakhstan */
                    return "Cyrillic Multilingual with euro for Kazakhstan" ;

                case 1167:   /* Belarusian and Ukrainian KOI8-RU */
                    return "Belarusian/Ukrainian KOI8-RU" ;

                case 1168:   /* Ukrainian KOI8-U  */
                    return "Ukrainian KOI8-U" ;

                case 1174:   /* S-Ch Host single byte */
                    return "S-Ch host single" ;

                case 1250:   /* MS Windows Latin-2  */
                    return "MS Windows Latin-2" ;

                case 1251:   /* MS Windows Cyrillic */
                    return "MS Windows, Cyrillic" ;

                case 1252:   /* MS Windows Latin-1 */
                    return "MS Windows, Latin-1" ;

                case 1253:   /* MS Windows Greek */
                    return "MS Windows, Greek" ;

                case 1254:   /* MS Windows Turkey */
                    return "MS Windows, Turkey" ;

                case 1255:   /* MS Windows Hebrew, String type 5 */
                    return "MS Windows, Hebrew (string type 5)" ;

                case 1256:   /* MS Windows Arabic String type 5 */
                    return "MS Windows, Arabic (string type 5)" ;

                case 1257:   /* MS Windows Baltic Rim */
                    return "MS Windows, Baltic Rim" ;

                case 1258:   /* MS Windows Vietnamese */
                    return "MS Windows, Vietnamese" ;

                case 1275:   /* Apple Latin-1 */
                    return "Apple Latin-1" ;

                case 1276:   /* PostScript standard encoding */
                    return "Adobe (PostScript) Standard Encoding" ;

                case 1277:   /* PostScript - LATIN1 */
                    return "Adobe (PostScript) Latin-1" ;

                case 1280:   /* Apple Greek */
                    return "Apple Greek" ;

                case 1281:   /* Apple Turkey */
                    return "Apple Turkey" ;

                case 1282:   /* Apple Latin-2/Central European */
                    return "Apple Central European (Latin-2)" ;

                case 1283:   /* Apple Cyrillic */
                    return "Apple Cyrillic" ;

                case 1284:   /* Apple Croatian */
                    return "Apple Croatian" ;

                case 1285:   /* Apple Romanian */
                    return "Apple Romanian" ;

                case 1350:   /* Japanese EUC, G0 - ASCII G1 - JIS X208-1990 set (05048) G2 - JIS X201 Katakana set (00896) G3 - JIS X212 set (05049) */
                    // The leading space in the second literal separates "(00896)" from "G3" in the
                    // joined text.
                    return "Japanese EUC (JISeucJP) G0 - ASCII G1 - JIS X208-1990 set (05048) G2 - JIS X201 Katakana set (00896)" +
                           " G3 - JIS X212 set (05049)" ;

                case 1351:   /* Japanese DBCS PC for Open environment (HP code), incl 940 HP UDC */
                    // The text names CCSID 941, which has its own case above; editing one
                    // description does not change the other.
                    return "Japanese DBCS PC for Open environment (HP code): related to CCSID 941, 6878 JIS X 0208-1990 chars & 940 HP UDC (X'EB40' to X'EFFC')" ;

                case 1362:   /* Windows Korean PC DBCS-PC */
                    return "Windows Korean PC DBCS-PC, including 11,172 full hangul" ;

                case 1363:   /* Windows Korean PC Mixed */
                    return "Windows Korean PC Mixed, including 11,172 full hangul" ;

                case 1364:   /* Korean Host Mixed extended, including 11,172 full hangul */
                    return "Korean host mixed extended including 11,172 full hangul" ;

                case 1370:   /* T-Chinese PC Data Mixed including euro */
                    return "T-Ch PC Data mixed for IBM BIG-5 including SBCS and DBCS euro" ;

                case 1371:   /* T-Ch EBCDIC Host Mixed, including euro */
                    return "T-Ch Host Mixed including 6204 UDC, Extended SBCS including SBCS and DBCS euro" ;

                case 1373:   /* T-Chinese PC Data Mixed with double-byte euro */
                    return "T-Ch PC Data mixed for IBM BIG-5 including DBCS euro" ;

                case 1374:   /* Big-5 extension DBCS portion, HKSCS */
                    return "Big-5 extension of HKSCS, DBCS portion" ;

                case 1375:   /* Mixed Big-5 extension for HKSCS */
                    // The returned text ends in a period followed by a space, so an exact
                    // comparison against it must include that trailing space.
                    return "Mixed Big-5 extension for HKSCS. ";

                case 1377:   /* Mixed Host HKSCS */
                    return "Mixed Host HKSCS Growing" ;

                case 1380:   /* S-Chinese PC DBCS (IBM GB) */
                    return "S-Ch DBCS PC (IBM GB) incl. 1880 UDC and 31 IBM selected" ;

                case 1381:   /* S-Chinese PC Data mixed (IBM GB) */
                    return "S-Ch PC Data mixed (IBM GB) incl. 1880 UDC, 31 IBM sel. and 5 SAA SB chars" ;

                case 1382:   /* S-Chinese GB 2312-80 set, including 31 IBM selected and 1360 UDC */
                    return "S-Ch DBCS PC GB 2312-80 set, including 31 IBM selected and 1360 UDC." ;

                case 1383:   /* S-Chinese EUC */
                    return "S-Ch EUC G0 set, ASCII G1 set, GB 2312-80 set (1382)" ;

                case 1385:   /* S-Chn GBK PC DBCS */
                    return "S-Ch DBCS-PC GBK, all GBK character set and other growing chars" ;

                case 1386:   /* S-Chn GBK PC mixed */
                    return "S-Ch PC Data GBK mixed, all GBK character set and other growing chars" ;

                case 1388:   /* S-Ch GB18030 Host with Uygur extension */
                    // The returned text ends in a period followed by a space, so an exact
                    // comparison against it must include that trailing space.
                    return "S-Ch DBCS- GB 18030 Host with UDCs and Uygur extension. " ;

                case 1390:   /* Extended JIS X0213 Katakana-Kanji Host mixed */
                    return "Extended Japanese Katakana-Kanji Host Mixed for JIS X0213 including 6205 UDC, Extended SBCS (includes SBCS and DBCS euro)" ;

                case 1399:   /* Extended JIS X0213 Latin-Kanji Host Mixed incl 6205 UDC */
                    return "Extended Japanese Latin-Kanji Host Mixed for JIS X0213 including 6205 UDC, Extended SBCS (includes SBCS and DBCS euro)" ;

                case 4517:   /* Maghreb French */
                    return "Maghreb/French" ;

                case 4899:   /* Hebrew Set A (old code) maximal set including euro and new sheqel, string type 4*/
                    return "Hebrew Set A (old code) maximal set including euro and new sheqel (string type 4)" ;

                // Same wording as 808 with ", with MS controls" appended, and again 4096 apart
                // (808 + 4096 = 4904). Several later entries follow this pattern against earlier
                // PC Data entries: 4944 pairs with 848, 4956 with 860 and 4961 with 865.
                case 4904:   /* PC- Data Cyrillic, Russian with euro*/
                    return "PC Data, Cyrillic, Russian with euro, with MS controls" ;

                case 4909:   /* ISO-8: Greek/Latin, including euro. */
                    return "ISO-8: Greek/Latin with euro" ;

                case 4930:   /* Korean DBCS Host extended */
                    return "Korean DBCS-Host extended including 11,172 full hangul" ;

                case 4933:   /* S-Ch Host DBCS GBK */
                    return "S-Ch DBCS Host (GBK), all GBK character set and other growing chars" ;

                case 4944:   /* Cyrillic Ukraine PC-Data with euro, with MS controls */
                    return "Cyrillic Ukraine PC-Data with euro, with MS controls" ;

                case 4945:   /* Cyrillic Belarus PC-Data with euro, with MS controls. */
                    return "Cyrillic Belarus PC-Data with euro, with MS controls" ;

                case 4948:   /* Latin 2 - Personal Computer  */
                    return "Latin 2 - Personal Computer" ;

                case 4951:   /* Cyrillic  */
                    return "Cyrillic - Personal Computer" ;

                // Returns the same text as 856.
                case 4952:   /* Hebrew, String type 5 */
                    return "PC Data: Hebrew (string type 5)" ;

                case 4954:   /* PC Data: MLP 222 Latin Alphabet Number 1 w/euro, with minimal MS controls */
                    return "PC Data: MLP 222 Latin Alphabet Number 1 w/euro Latin-1 Countries and regions" ;

                case 4955:   /* PC Data: Latin 9 w/MS Windows controls */
                    return "PC Data: PC Latin 9, with MS controls" ;

                case 4956:   /* PC Data: Portugal, with minimal MS Windows controls */
                    return "PC Data: Portugal, with MS controls" ;

                case 4957:   /* PC Data: Iceland, with minimal MS Windows controls */
                    return "PC Data: Iceland, with MS controls";

                case 4958:   /* PC Data: Hebrew (migration), with minimal MS Windows controls */
                    return "PC Data: Hebrew (Migration) (string type 4), with MS controls" ;

                case 4959:   /* PC Data: Canada, with minimal MS Windows controls */
                    return "PC Data: Canada, with MS controls" ;

                case 4960:   /* PC Data: Arabic ( all form shapes ) */
                    return "PC Data: Arabic (all shapes)" ;

                case 4961:   /* PC Data: Denmark, Norway, with minimal MS Windows controls. */
                    return "PC Data: Denmark, Norway, with MS controls" ;

                case 4962:   /* PC Data: Russian, with minimal MS controls */
                    return "PC Data, Cyrillic, Russian, with MS controls" ;

                case 4963:   /* PC Data: Modified Hebrew (from CP 862), with minimal MS Windows controls */
                    return "PC Data: Hebrew, a modification of code page 862 (string type 4), with MS controls" ;

                case 4971:    /*  Greek (with euro) */
                    return "Greek (including euro)" ;

                case 5012:   /* ISO 8859-8 (1999) Hebrew */
                    return "ISO 8859-8 (1999): Hebrew (string type 5)" ;

                case 5026:   /* Japanese Katakana-Kanji Host Mixed incl 1880 UDC */
                    return "Japanese Katakana-Kanji Host Mixed including 1880 UDC, Extended SBCS" ;

                case 5035:   /* Japanese Latin-Kanji Host Mixed incl 1880 UDC */
                    return "Japanese Latin-Kanji Host Mixed including 1880 UDC, Extended SBCS" ;

                case 5039:   /* Japanese PC Data Mixed for Open environment (HP code) */
                    // The text names CCSID 943, which has its own case above; the two descriptions
                    // are kept separately.
                    return "Japanese PC Data Mixed for Open environment (HP code): related to CCSID 943, 6878 JIS X 0208-1990 chars, 940 HP UDC (X'EB40' to X'EFFC') and 5 optional extended SBCS chars for host interoperability." ;

                case 5048:   /* Japanese EUC, G1 - JIS X208-1990 excl 940 UDC */
                    return "Japanese EUC, G1 - JIS X208-1990 excl 940 UDC" ;

                case 5049:   /* Japanese EUC, G3 - JIS X 0212-1990 excl 106 IBM sel chars, 940 UDC */
                    return "Japanese EUC, G3 - JIS X 0212-1990 excl 106 IBM sel chars, 940 UDC" ;

                case 5050:   /* Japanese EUC G0 - JIS X201 Roman set (00895) G1 - JIS X208-1990 set (00952) G2 - JIS X201 Katakana set (00896 ) G3 - JIS X212 set (09145) */
                    // The leading space in the second literal gives "(00896 ) G3 - JIS X212 set
                    // (09145)" once joined.
                    return "Japanese EUC G0 - JIS X201 Roman set (00895) G1 - JIS X208-1990 set (00952) G2 - JIS X201 Katakana set (00896 )" +
                           " G3 - JIS X212 set (09145)" ;

                case 5067:   /* Korean EUC, G1 - KS C5601-1989 (excl 188 UDC) */
                    return "Korean EUC, G1 - KS C5601-1989 (excl 188 UDC)" ;

                case 5104:   /* Arabic 8-bit ISO/ASCII with euro */
                    return "Arabic 8-bit ISO/ASCII with euro" ;

                case 5123:   /* Japanese Latin Host Extended SBCS with euro */
                    return "Japanese Latin Host Extended SBCS (includes euro)" ;

                case 5142:   /* Arabic - primarily used on AIX and Linux platforms */
                    return "Arabic - (base shapes only) primarily used on AIX and Linux platforms" ;

                case 5210:   /* S-Ch GBK PC Data SB */
                    return "S-Ch PC Data Single-Byte (GBK), growing CS" ;

                // Entries 5346 to 5354 follow the MS Windows entries 1250 to 1258 in the same
                // order, each marked "version 2 (euro)". Each number is 4096 above its
                // counterpart; for example, 5350 - 4096 = 1254, both Turkey.
                case 5346:   /* MS Windows Latin-2 with euro */
                    return "MS Windows Latin-2, version 2 (euro)" ;

                case 5347:   /* MS Windows Cyrillic with euro */
                    return "MS Windows, Cyrillic version 2 (euro)" ;

                case 5348:   /* MS Windows Latin-1 with euro */
                    return "MS Windows, Latin-1, Version 2 (including euro)" ;

                case 5349:   /* MS Windows Greek with euro */
                    return "MS Windows, Greek version 2 (euro)" ;

                case 5350:   /* MS Windows Turkey with euro */
                    return "MS Windows, Turkey version 2 (euro)" ;

                case 5351:   /* MS Windows Hebrew with euro */
                    return "MS Windows, Hebrew version 2 (euro) (string type 5)" ;

                case 5352:   /* MS Windows Arabic with euro */
                    return "MS Windows, Arabic version 2 (euro) (string type 5)" ;

                case 5353:   /* MS Windows Baltic Rim with euro */
                    return "MS Windows, Baltic Rim version 2 (euro)" ;

                case 5354:   /* MS Windows Vietnamese with euro */
                    return "MS Windows, Vietnamese version 2 (euro)" ;

                case 5470:   /* Big-5 extension for HKSCS 2001 */
                    return "Big-5 extension for HKSCS 2001" ;

                case 5471:   /* Big-5 extension for HKSCS */
                    return "Big-5 extension for HKSCS" ;

                case 5473:   /* T-Chinese Mixed Host for HKSCS */
                    return "T-Chinese Mixed Host for HKSCS" ;

                case 5478:   /* S-Chinese GB 2312-80 set, excl 31 IBM selected & 1360 UDC. */
                    return "S-Ch DBCS PC GB 2312-80 set, excluding 31 IBM selected and 1360 UDC. Also used in T-Ch 2022-CN TCP." ;

                // 5486 and 5495 return identical text.
                case 5486:   /* Japanese Katakana-Kanji Host Mixed including 6205 UDC, extended SBCS */
                    return "Japanese Katakana-Kanji Host Mixed including 6205 UDC, extended SBCS" ;

                case 5487:
                    return "Simplified Chinese 4 byte PC Data for GB18030" ;

                case 5488:
                    return "Simplified Chinese PC Data mixed (phase1, fixed) for GB18030" ;

                case 5495:   /* Japanese Katakana-Kanji Host Mixed including 6205 UDC, extended SBCS */
                    return "Japanese Katakana-Kanji Host Mixed including 6205 UDC, extended SBCS" ;

                case 8482:   /* Japanese Katakana */
                    return "Japanese Katakana (includes euro), growing CS" ;

                case 8612:   /* Arabic, base shapes */
                    return "Arabic (base shapes only) (string type 5)" ;

                case 9005:
                    return "Greek ISO 8859-7:2003" ;

                case 9027:   /* T-Chinese Host DBCS, including euro */
                    return "T-Ch Host Double-Byte including 6204 UDC including euro" ;

                // Returns the same text as 838.
                case 9030:   /* Thai Host Extended SBCS */
                    return "Thai Host Extended SBCS" ;

                case 9042:   /* PC Data MLP 222 with MS controls */
                    return "PC Data: MLP 222 Latin Alphabet Number 1Latin-1 Countries and Regions with MS Controls" ;

                case 9044:   /* Latin-2 PC Data with euro */
                    return "Latin-2 - Personal Computer with euro" ;

                case 9048:   /* PC Data Hebrew with euro and new sheqel */
                    return "PC Data: Hebrew, including euro and new sheqel (string type 5)" ;

                case 9049:   /* PC Data Turkey Latin 5 with euro */
                    return "PC Data: Turkey Latin 5 with euro" ;

                case 9056:   /* PC Data Arabic PC Storage/Interchange */
                    return "PC Data: Arabic PC Storage/Interchange" ;

                case 9061:   /* PC Data Greek with euro */
                    return "PC Data: Greek with euro" ;

                case 9064:   /* PC Data Cyrillic with euro and MS controls */
                    return "PC Data: Cyrillic with euro, with MS controls" ;

                // Returns the same text as 874.
                case 9066:   /* Thai PC Extended SBCS */
                    return "Thai PC Data Extended SBCS" ;

                case 9067:   /* Greek EBCDIC with Drachma Sign */
                    return "Greek EBCDIC with Drachma Sign and Greek Ypogegrammeni" ;

                case 9145:   /* Japanese EUC, G3 - JIS X 0212-1990 subset 280 */
                    return "Japanese EUC, G3 - JIS X 0212-1990 subset 280 incl 106 IBM sel chars, 940 UDC" ;

                case 9238:   /* Arabic, String type 5 with euro */
                    return "Arabic - primarily used on AIX and Linux platforms (string type 5) with euro" ;

                case 9306:   /* S-Chn GBK PC SB with MS controls */
                    return "S-Ch PC Data Single-Byte (GBK), growing CS, with MS controls" ;

                case 9444:   /* S-Ch GB18030 SB subset */
                    return "S-Ch single-byte portion of GB 18030" ;

                case 9447:   /* MS Windows Hebrew, String type 5 (Windows 1255-remap of 12/2001)*/
                    return "MS Windows, Hebrew (Win 1255- 12/2001) String type 5" ;

                case 9448:   /* MS Windows Arabic with euro */
                    return "MS Windows, Arabic with euro and 8 additional characters (2001) (string type 5)" ;

                case 9449:   /* MS Windows Baltic Rim with euro */
                    return "MS Windows, Baltic Rim with euro and 7 additional characters" ;

                case 9577:   /* S-Ch PC Data Double-Byte GBK, including the euro and 1894 UDCs */
                    return "S-Ch DBCS-PC GBK, all GBK character set including 1894 UDCs and the euro" ;

                case 9580:   /* S-Ch Host mixed for GBK, all GBK including 1894 UDCs */
                    return "S-Ch Host mixed for GBK, all GBK including 1894 UDCs" ;

                case 12712:   /* Hebrew (max set, euro, new sheqel), string type 10*/
                    return "Hebrew (max set including euro and new sheqel) (string type 10)" ;

                // Returns the same text as 833.
                case 13121:   /* Korean Host Extended SBCS */
                    return "Korean Host Extended SBCS" ;

                case 13124:   /* S-Ch Host Data SB in GBK */
                    return "S-Ch Host Data Single-Byte (GBK) equivalent to S-Ch Host Data Single-Byte (GB) except growing CS" ;

                case 13125:   /* S-Ch Host Data DB in GBK including 1894 UDCs */
                    return "S-Ch Host Double-byte for GBK, including 1894 UDCs" ;

                case 13140:   /* Latin 2 Personal Computer with euro , with MS Windows controls  */
                    return "Latin-2 - Personal Computer with euro, with MS controls" ;

                case 13143:   /* PC Data Cyrillic with MS controls */
                    return "PC Data: Cyrillic, with MS controls" ;

                case 13145:   /* PC Data Turkey Latin-5 with euro */
                    return "PC Data: Turkey Latin 5 with euro, with MS controls" ;

                case 13156:   /* PC Data Urdu */
                    return "PC Data: Urdu, with MS controls" ;

                case 13157:   /* PC Data Greek with euro, with MS Windows controls */
                    return "PC Data: Greek with euro, with MS controls" ;

                case 13162:   /* PC Data Thai with MS Windows controls */
                    return "Thai PC Data Extended SBCS, with MS controls" ;

                case 13218:   /* Japanese Katakana-Kanji Host Mixed including 1880 UDC 
                                (no SBCS a-z)*/
                    return "Japanese Katakana-Kanji Host Mixed including 1880 UDC (no SBCS a-z)" ;

                case 13676:   /* S-Ch Host mixed in GBK, not including Uygur extension. */
                    return "S-Ch Host mixed for GBK, all GBK including 1894 UDCs, not including Uygur extension" ;

                case 16684:   /* Extended JIS X0213 Latin Host Double-Byte */
                    return "Extended Japanese Latin Host Double-Byte for JIS X0213 including 6295 UDC (includes euro)" ;

                case 16804:   /* Arabic with euro */
                    return "Arabic (all presentation shapes) (String type 4) with euro" ;

                case 17221:   /* S-Ch Host DBCS for GBK including 1894 UDCs */
                    return "S-Ch Host Double-byte for GBK, including 1894 UDCs, previously growing 1388" ;

                case 17240:   /* PC Data: Hebrew with MS controls */
                    return "PC Data: Hebrew (string type 5), with MS controls" ;

                case 17248:   /* PC Data: Arabic (string type 5) with euro */
                    return "PC Data: Arabic (string type 5) with euro" ;

                case 20780:   /* Japanese Latin Host Double-Byte including 6205 UDCs */
                    return "Japanese latin Host Double-byte including 6205 UDCs" ;

                case 21344:   /* PC Data Arabic (string type 5) with euro with MS controls. */
                    return "PC Data: Arabic (string type 5) with euro, with MS controls" ;

                case 21427:   /* T-Ch DBCS-PC IBM Big-5 with euro */
                    return "T-Ch DBCS-PC (IBM BIG-5) including 13493 CNS, 566 IBM selected, 6204 UDC and euro." ;

                case 25546:   /* Korean 2022-KR TCP ASCII G0 - KS C5601-1989 DBCS G1 (incl 188 UDC). */
                    return "Korean 2022-KR TCP ASCII KS C5601-1989 (incl 188 UDC) (RFC1557 using SO/SI)" ;

                case 28709:   /* T-Ch Host Single Byte */
                    return "T-Ch Host Extended SBCS" ;

                case 33058:   /* Japanese Katakana Host Single-Byte */
                    return "Japanese Katakana Host Single-Byte (Katakana - PC common set)" ;

                case 33722:   /* IBM-eucJP Japanese EUC code page */
                    // The leading space in the second literal separates "(04992)" from "G3" in the
                    // joined text.
                    return "Japanese EUC (IBMeucJP) G0 - JIS X201 Roman set (00895) G1 - JIS X208-1990 set (00952) G2 - JIS X201 Katakana set (04992)" +
                           " G3 - JIS X212 set (09145)" ;

                // Returns the text of 437 with ", with MS controls" appended.
                case 53685:   /* CP437 with MS controls */
                    return "PC Data PC Base USA, many other Countries and Regions, with MS controls" ;

                case 54191:   /* Japanese Open T9 */
                    return "Special-JAPAN OPEN T9" ;

                case 62383:   /* Japanese Open UC */
                    return "Special-JAPAN OPEN UC" ;

            }
            // Reached for every number that has no case above, including 0, negative values and
            // any CCSID not listed. defaultDescription is handed back unchanged, so a null default
            // yields null. A caller cannot tell a miss from a hit whose text happens to equal the
            // default.
            return defaultDescription ;
    }
}
