CREATE TABLE categories (id INTEGER PRIMARY KEY, title TEXT, content TEXT, image TEXT);
CREATE TABLE posts (id INTEGER PRIMARY KEY, category_id INTEGER, title TEXT, content TEXT,
  content_type INTEGER DEFAULT 0, image TEXT, note TEXT, youtube_id TEXT, searchable_text TEXT,
  is_favorite INTEGER DEFAULT 0, is_read INTEGER DEFAULT 0, is_bookmarked INTEGER DEFAULT 0);
INSERT INTO categories VALUES (1, 'Sayings', 'Short sayings to read each day.', 'sample.png');
INSERT INTO categories VALUES (2, 'Stories', 'Stories old and new.', '');
INSERT INTO categories VALUES (3, 'Letters', 'Letters still to come.', NULL);
INSERT INTO posts (id, category_id, title, content, content_type, image, note, youtube_id, searchable_text) VALUES
  (1, 1, 'Morning', 'Patience is the key to relief.', 0, 'sample.png', 'Said at dawn.', NULL, 'Morning Patience is the key to relief.'),
  (2, 1, '', '<p>The best of words is <b>brief</b>, see <a href="http://example.com/words">more</a>.</p>', 1, NULL, '', NULL, 'The best of words is brief'),
  (3, 1, 'A talk on patience', '', 0, NULL, NULL, 'vid0000001', 'A talk on patience'),
  (4, 2, 'The traveller', 'A traveller crossed the desert with one lamp.', 0, NULL, NULL, NULL, 'The traveller crossed the desert with one lamp'),
  (5, 2, '', '', 0, NULL, NULL, NULL, '');
