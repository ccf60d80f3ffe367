-- Settings of the program (ConfigurationStore); secure values are hex of AES ciphertext.
CREATE TABLE configuration (name VARCHAR(255) NOT NULL PRIMARY KEY, value VARCHAR(4096));
