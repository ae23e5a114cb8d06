Apfel	Apfel
Ball	Ball
Haus	Haus
