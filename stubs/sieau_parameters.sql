-- Stand-in for the maker's administration library (not to be had): the table of its SieauParametersDao.
CREATE TABLE IF NOT EXISTS parametres_sieau (
  module    varchar(255) NOT NULL,
  parametre varchar(255) NOT NULL,
  valeur    text,
  PRIMARY KEY (module, parametre)
);
