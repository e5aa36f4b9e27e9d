// Stand-in for the app's web API server (https://videoapp.example, named in WebAPI), which can't be
// had: it serves the endpoints of WebAPIService, computing each answer from a catalogue file and a
// folder of video files (<videoId>.mp4). Node with no packages.
// Usage: node stubs/server/server.js PORT CATALOGUE.json VIDEO_FOLDER
const http = require('http');
const fs = require('fs');
const path = require('path');

const [port, cataloguePath, videoFolder] = process.argv.slice(2);
const catalogue = JSON.parse(fs.readFileSync(cataloguePath, 'utf8'));

function playlist(entry) {
  const videos = entry.videos.map((id) => catalogue.videos.find((video) => video.id === id)).filter(Boolean);
  return { ...entry, videoCount: videos.length, videos };
}

function sendJson(res, status, body) {
  res.writeHead(status, { 'content-type': 'application/json' });
  res.end(JSON.stringify(body));
}

function sendVideo(req, res, id) {
  const file = path.join(videoFolder, `${path.basename(id)}.mp4`);
  if (!fs.existsSync(file)) return sendJson(res, 404, { error: `no video ${id}` });
  const total = fs.statSync(file).size;
  const range = /^bytes=(\d+)-(\d*)$/.exec(req.headers.range || '');
  if (!range) {
    res.writeHead(200, { 'content-type': 'video/mp4', 'content-length': total });
    return fs.createReadStream(file).pipe(res);
  }
  const first = Number(range[1]);
  const last = Math.min(range[2] === '' ? total - 1 : Number(range[2]), total - 1);
  if (first > last) {
    res.writeHead(416, { 'content-range': `bytes */${total}` });
    return res.end();
  }
  res.writeHead(206, {
    'content-type': 'video/mp4',
    'content-length': last - first + 1,
    'content-range': `bytes ${first}-${last}/${total}`,
  });
  fs.createReadStream(file, { start: first, end: last }).pipe(res);
}

http.createServer((req, res) => {
  const url = new URL(req.url, 'http://localhost');
  console.log(req.method, url.pathname, req.headers.range || '');
  const [api, area, id, rest, ...more] = url.pathname.split('/').filter(Boolean).map(decodeURIComponent);
  if (api !== 'api' || more.length > 0) return sendJson(res, 404, { error: 'unknown path' });
  if (area === 'news' && id === undefined) return sendJson(res, 200, catalogue.news);
  if (area === 'camping' && id === 'places' && rest === undefined) return sendJson(res, 200, catalogue.places);
  if (area === 'camping' && id === 'places') {
    const place = catalogue.places.find((entry) => entry.id === rest);
    return place ? sendJson(res, 200, place) : sendJson(res, 404, { error: `no place ${rest}` });
  }
  if (area === 'video' && id === 'list' && rest === undefined) return sendJson(res, 200, catalogue.playlists.map(playlist));
  if (area === 'video' && id !== undefined && rest === 'video') return sendVideo(req, res, id);
  if (area === 'video' && id !== undefined && rest === undefined) {
    const entry = catalogue.playlists.find((candidate) => candidate.id === id);
    return entry ? sendJson(res, 200, playlist(entry).videos) : sendJson(res, 404, { error: `no playlist ${id}` });
  }
  sendJson(res, 404, { error: 'unknown path' });
}).listen(Number(port), '127.0.0.1', () => console.log(`web API stand-in on http://127.0.0.1:${port}`));
