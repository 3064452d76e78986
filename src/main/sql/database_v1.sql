-- The database that ships in the assets (built into target/assets/database_v1 by sqlite3).
-- Columns are in the order the code reads them by index. Times are in ms since 1970.
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE Lokalizacja (id INTEGER PRIMARY KEY, miasto TEXT, wojewodztwo TEXT);

CREATE TABLE Punkt_Uslugowy (_id INTEGER PRIMARY KEY, Lokalizacja_id_FK INTEGER, nazwa TEXT, adres TEXT,
	kod TEXT, telefon_1 TEXT, telefon_2 TEXT, telefon_3 TEXT, fax TEXT, mail_1 TEXT, mail_2 TEXT,
	www_1 TEXT, www_2 TEXT, godziny_otwarcia_pn TEXT, godziny_otwarcia_wt TEXT, godziny_otwarcia_sr TEXT,
	godziny_otwarcia_cz TEXT, godziny_otwarcia_pt TEXT, godziny_otwarcia_sb TEXT, godziny_otwarcia_nd TEXT,
	dlugosc_geograficzna REAL, szerokosc_geograficzna REAL, profil TEXT, date_time INTEGER, odleglosc REAL);

CREATE TABLE Usluga (id INTEGER PRIMARY KEY, Punkt_Uslugowy_id_FK INTEGER, profil TEXT, profil_opis TEXT,
	cena_przystawki_od REAL, cena_przystawki_do REAL, cena_dania_glownego_od REAL, cena_dania_glownego_do REAL,
	cena_deseru_od REAL, cena_deseru_do REAL, catering TEXT, menu TEXT, menu_link TEXT, menu_grafika TEXT,
	ocena REAL, date_time INTEGER);

CREATE TABLE Promocja (id INTEGER PRIMARY KEY, Punkt_Uslugowy_id_FK INTEGER, naglowek TEXT, okres TEXT, opis TEXT,
	czas_trwania_od INTEGER, czas_trwania_do INTEGER);

CREATE TABLE Grafika (id INTEGER PRIMARY KEY, Punkt_Uslugowy_id_FK INTEGER, adres TEXT, date_time INTEGER);

INSERT INTO Lokalizacja VALUES (1, 'Kraków', 'małopolskie');
INSERT INTO Lokalizacja VALUES (2, 'Warszawa', 'mazowieckie');
INSERT INTO Lokalizacja VALUES (3, 'Rzeszów', 'podkarpackie');

INSERT INTO Punkt_Uslugowy VALUES (1, 1, 'Pod Wawelem', 'ul. Świętej Gertrudy 26', '31-048', '124212336', '', '', '', 'wawel@bar.example', '', 'podwawelem.example', '',
	'11:00-23:00', '11:00-23:00', '11:00-23:00', '11:00-23:00', '11:00-24:00', '12:00-24:00', '12:00-22:00', 19.9399, 50.0557, 'restauracja, kuchnia polska', 1300000000000, 0);
INSERT INTO Punkt_Uslugowy VALUES (2, 1, 'Trattoria Sukiennice', 'Rynek Główny 1', '31-042', '124221111', '', '', '', '', '', 'sukiennice.example', '',
	'12:00-22:00', '12:00-22:00', '12:00-22:00', '12:00-22:00', '12:00-23:00', '12:00-23:00', '', 19.9373, 50.0617, 'kuchnia włoska i pizza', 1300000000000, 0);
INSERT INTO Punkt_Uslugowy VALUES (3, 1, 'Bar Mleczny Kazimierz', 'ul. Szeroka 10', '31-053', '124305000', '', '', '', '', '', '', 'barmleczny.example',
	'', '', '', '', '', '08:00-16:00', '', 19.9486, 50.0520, 'bar mleczny, kuchnia polska', 1300000000000, 0);
INSERT INTO Punkt_Uslugowy VALUES (4, 2, 'Warsowia', 'ul. Nowy Świat 22', '00-373', '226250000', '', '', '', '', '', 'warsowia.example', '',
	'10:00-22:00', '10:00-22:00', '10:00-22:00', '10:00-22:00', '10:00-23:00', '11:00-23:00', '11:00-21:00', 21.0196, 52.2340, 'restauracja, kuchnia polska oraz europejska', 1300000000000, 0);
INSERT INTO Punkt_Uslugowy VALUES (5, 2, 'Sushi Wisła', 'ul. Dobra 56', '00-312', '228260000', '', '', '', '', '', 'sushiwisla.example', '',
	'12:00-22:00', '12:00-22:00', '12:00-22:00', '12:00-22:00', '12:00-22:00', '13:00-22:00', '13:00-21:00', 21.0248, 52.2418, 'kuchnia japońska', 1300000000000, 0);
INSERT INTO Punkt_Uslugowy VALUES (6, 3, 'Rynek 7', 'Rynek 7', '35-064', '178520000', '', '', '', '', '', 'rynek7.example', '',
	'10:00-22:00', '10:00-22:00', '10:00-22:00', '10:00-22:00', '10:00-24:00', '10:00-24:00', '12:00-22:00', 22.0045, 50.0375, 'restauracja, kuchnia polska', 1300000000000, 0);
INSERT INTO Punkt_Uslugowy VALUES (7, 3, 'Pizzeria Podkarpacka', 'ul. 3 Maja 12', '35-030', '178531111', '', '', '', '', '', '', '',
	'11:00-21:00', '11:00-21:00', '11:00-21:00', '11:00-21:00', '11:00-22:00', '12:00-22:00', '12:00-20:00', 22.0030, 50.0395, 'pizza i kuchnia włoska', 1300000000000, 0);

INSERT INTO Usluga VALUES (1, 1, 'restauracja, kuchnia polska', 'Tradycyjna kuchnia polska u stóp Wawelu: pierogi, żurek i kaczka z jabłkami.', 12, 25, 28, 55, 10, 18, 'true', 'true', 'podwawelem.example/menu', '', 4.5, 1300000000000);
INSERT INTO Usluga VALUES (2, 2, 'kuchnia włoska i pizza', 'Pizza z pieca opalanego drewnem i domowe makarony.', 10, 20, 22, 40, 9, 15, 'false', 'true', 'sukiennice.example/menu', '', 4.0, 1300000000000);
INSERT INTO Usluga VALUES (3, 3, 'bar mleczny, kuchnia polska', '', 0, 0, 8, 14, 4, 6, 'false', 'false', '', '', 3.5, 1300000000000);
INSERT INTO Usluga VALUES (4, 4, 'restauracja, kuchnia polska oraz europejska', 'Restauracja przy Nowym Świecie.', 15, 30, 35, 70, 12, 22, 'true', 'true', 'warsowia.example/menu', '', 4.2, 1300000000000);
INSERT INTO Usluga VALUES (5, 5, 'kuchnia japońska', 'Sushi i ramen nad Wisłą.', 14, 28, 30, 60, 10, 16, 'false', 'false', '', '', 4.6, 1300000000000);
INSERT INTO Usluga VALUES (6, 6, 'restauracja, kuchnia polska', 'Kamienica w rynku, regionalne dania Podkarpacia.', 12, 22, 25, 48, 9, 15, 'true', 'true', 'rynek7.example/menu', '', 4.3, 1300000000000);
INSERT INTO Usluga VALUES (7, 7, 'pizza i kuchnia włoska', 'Pizza na cienkim cieście.', 8, 15, 18, 35, 7, 12, 'false', 'false', '', '', 3.9, 1300000000000);

INSERT INTO Promocja VALUES (1, 1, 'Lunch dnia', 'pn-pt 12:00-16:00', 'Zupa i drugie danie za 29 zł.', 1262304000000, 4102444800000);
INSERT INTO Promocja VALUES (2, 2, 'Druga pizza -50%', 'codziennie', 'Przy zamówieniu dwóch pizz druga za pół ceny.', 1262304000000, 4102444800000);
INSERT INTO Promocja VALUES (3, 4, 'Happy hours', 'pn-czw 17:00-19:00', 'Napoje o 30% taniej.', 1262304000000, 4102444800000);
INSERT INTO Promocja VALUES (4, 5, 'Zestaw sushi dla dwojga', 'weekendy', '32 kawałki w cenie 24.', 1262304000000, 4102444800000);
INSERT INTO Promocja VALUES (5, 6, 'Obiad rodzinny', 'niedziele', 'Dzieci do lat 10 jedzą za darmo.', 1262304000000, 4102444800000);
