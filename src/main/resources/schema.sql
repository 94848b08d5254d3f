-- The tables of the service, as its DAOs and row parsers use them.
CREATE TABLE IF NOT EXISTS utilisateurs (
  login             varchar(255) PRIMARY KEY,
  password          varchar(255),
  isadmin           varchar(1),
  codeintervenant   double precision,
  metadata          text,
  filtrepiezo       text,
  filtrequalito     text,
  filtrepluvio      text,
  filtrehydro       text,
  codecontact       double precision,
  token             varchar(255),
  labo              varchar(255),
  datedebut         timestamp,
  datefin           timestamp,
  resetpassword     varchar(255),
  datemaj           timestamp,
  loginmaj          varchar(255),
  consultant        varchar(1),
  nbessaisconnexion integer
);

CREATE TABLE IF NOT EXISTS utilisateurs_habilitations (
  login        varchar(255) NOT NULL,
  habilitation varchar(255) NOT NULL,
  PRIMARY KEY (login, habilitation)
);

CREATE TABLE IF NOT EXISTS utilisateurs_favoris (
  login       varchar(255) NOT NULL,
  identifiant varchar(255) NOT NULL,
  PRIMARY KEY (login, identifiant)
);

CREATE TABLE IF NOT EXISTS utilisateurs_listes (
  module          varchar(255) NOT NULL,
  codeliste       varchar(255) NOT NULL,
  libelleliste    varchar(255),
  tri             varchar(255),
  defaut          varchar(1),
  selectionfiltre text,
  formulefiltre   text,
  requete         varchar(1),
  loginmaj        varchar(255),
  datemaj         timestamp,
  PRIMARY KEY (module, codeliste)
);

CREATE TABLE IF NOT EXISTS utilisateurs_parametres (
  login     varchar(255) NOT NULL,
  parametre varchar(255) NOT NULL,
  valeur    text,
  datemaj   timestamp,
  PRIMARY KEY (login, parametre)
);

CREATE TABLE IF NOT EXISTS utilisateurs_stations (
  login       varchar(255) NOT NULL,
  typestation varchar(255) NOT NULL,
  identifiant varchar(255) NOT NULL,
  modeselect  varchar(255)
);

CREATE TABLE IF NOT EXISTS utilisateurs_vues (
  login         varchar(255),
  module        varchar(255),
  panneau       varchar(255) NOT NULL,
  visible       boolean NOT NULL,
  ordre         integer,
  modeaffichage integer
);

-- The column order is the one of AnormUserLayerDao.assignThemeToUsers' INSERT without column list.
CREATE TABLE IF NOT EXISTS utilisateurs_carto (
  idtheme              integer,
  idcouche             integer,
  visible              boolean,
  visiblepiezo         boolean,
  visiblehydro         boolean,
  visiblequalito       boolean,
  visiblepluvio        boolean,
  visibleaccueil       boolean,
  visiblereferentiels  boolean,
  visibleunitesprod    boolean,
  visibleunitesdistrib boolean,
  visibleinstallation  boolean,
  login                varchar(255)
);

CREATE TABLE IF NOT EXISTS carto_couches_liens (
  idtheme  integer NOT NULL,
  idcouche integer NOT NULL,
  PRIMARY KEY (idtheme, idcouche)
);

CREATE TABLE IF NOT EXISTS statistiques_utilisateurs (
  id        integer PRIMARY KEY,
  login     varchar(255) NOT NULL,
  datestat  timestamp NOT NULL,
  module    varchar(255) NOT NULL,
  evenement varchar(255)
);

CREATE TABLE IF NOT EXISTS statistiques_usages (
  id       integer PRIMARY KEY,
  login    varchar(255) NOT NULL,
  datestat timestamp NOT NULL,
  module   varchar(255) NOT NULL,
  fonction varchar(255)
);

CREATE TABLE IF NOT EXISTS statistiques_stations (
  id          integer PRIMARY KEY,
  login       varchar(255) NOT NULL,
  datestat    timestamp NOT NULL,
  module      varchar(255) NOT NULL,
  identifiant varchar(255)
);

CREATE TABLE IF NOT EXISTS statistiques_cms (
  id       integer PRIMARY KEY,
  login    varchar(255) NOT NULL,
  datestat timestamp NOT NULL,
  module   varchar(255) NOT NULL,
  titrecms varchar(255)
);
